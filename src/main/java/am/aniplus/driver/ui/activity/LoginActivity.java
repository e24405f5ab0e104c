/*
 * Login screen: it fills in the last saved phone number, then checks the phone and password fields
 * and signs in through the API. The sign-in starts from either the login button or Enter pressed
 * in the password field. On a successful response it loads the driver singleton, saves the token
 * and credentials to preferences, and replaces itself with the home screen. The privacy-policy
 * label opens its URL in an external viewer.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.ActivityLoginBinding;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.Driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginActivity extends BaseActivity {

    private static String PRIVACY_POLICY_URL = "http://service.example/privacyPolicy";

    ActivityLoginBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        setPhoneNumber();
        requestAuthOnKeyboardPress();
        setOnClickListeners();
    }

    private void setPhoneNumber() {
        if (!PreferenceHelper.getPhoneNumber().isEmpty()) {
            mBinding.activityLoginInputPhone.setText(PreferenceHelper.getPhoneNumber());
        }
        // The cursor goes to the end of the field, so a saved number can be edited without moving
        // the cursor first. On an empty field it is at position 0.
        mBinding.activityLoginInputPhone.setSelection(mBinding.activityLoginInputPhone.length());
    }

    private void requestAuthOnKeyboardPress() {
        mBinding.activityLoginInputPassword.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one Enter press sends a single sign-in, not a second
            // one on key up. Returning false lets the field still handle the key itself.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                prepareToLogIn(
                        mBinding.activityLoginInputPhone.getText().toString(),
                        mBinding.activityLoginInputPassword.getText().toString());
            }
            return false;
        });
    }

    private void setOnClickListeners() {
        mBinding.activityLoginActionLogin.setOnClickListener(v ->
                prepareToLogIn(
                        mBinding.activityLoginInputPhone.getText().toString(),
                        mBinding.activityLoginInputPassword.getText().toString()));

        mBinding.activityPrivacyPolicyLabel.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL))));
    }


    public void prepareToLogIn(String phoneNumber, String password) {
        if (password == null) {
            return;
        }
        if (phoneNumber == null) {
            return;
        }
        // Both fields must be non-empty to send a request. If the password is empty, its toast
        // wins even when the phone is empty too. Phone "" with password "x" reaches the last
        // branch and asks for the login.
        if (phoneNumber.length() > 0 && password.length() > 0) {
            requestToLogIn(phoneNumber, password);
        } else if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.enterPass), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.enterLogIn), Toast.LENGTH_SHORT).show();
        }
    }

    public void requestToLogIn(String phoneNumber, String password) {
        if (handleConnectionAndLoading()) {
            // A plain Retrofit Callback is used, so a non-2xx reply or an empty body lands in the
            // else branch with the generic toast, not in onFailure.
            ApiManager.getApiClient().signIn(phoneNumber, password).enqueue(new Callback<Response.TokenResponse>() {
                @Override
                public void onResponse(Call<Response.TokenResponse> call, retrofit2.Response<Response.TokenResponse> response) {
                    hideLoading();
                    if (response.isSuccessful() && response.body() != null) {
                        // The driver's data and token are stored before the home screen opens,
                        // because HomeActivity reads the Driver singleton in onCreate.
                        Response.Driver driver = response.body().data.driver;
                        Driver.getInstance().setDataFromResponse(driver);
                        PreferenceHelper.saveToken(driver.token);
                        PreferenceHelper.savePhoneNumber(phoneNumber);
                        PreferenceHelper.savePassword(password);
                        openHomeActivity();
                    } else {
                        showToast(getString(R.string.something_goes_wrong));
                    }
                }

                @Override
                public void onFailure(Call<Response.TokenResponse> call, Throwable throwable) {
                    hideLoading();
                    showToast(getString(R.string.something_goes_wrong));
                }
            });
        }
    }

    private void openHomeActivity() {
        startInitialActivity(HomeActivity.class);
        // Finishing the login screen means back from home does not return to it.
        finish();
    }

}
