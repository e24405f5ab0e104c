/*
 * Runs the startup sequence before any main screen opens. Each onStart checks location permission;
 * if it is missing, an info dialog asks for it. Once it is granted, an immediate Play in-app
 * update is offered on API 21 and above. Remote Config defaults are then set and the stored token
 * is checked by fetching the driver profile. A valid profile opens HomeActivity; an empty token, a
 * null response or any failure opens LoginActivity. Update failures and failed permission requests
 * each route back into this same chain.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.ActivitySplashBinding;
import am.aniplus.driver.helper.PermissionHelper;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.interfaces.DialogListener;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.utils.DialogUtils;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SplashActivity extends BaseActivity implements DialogListener {

    /**
     * The only request code handled in onRequestPermissionsResult; results with other codes pass
     * through the switch unchanged.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    /**
     * Ties the in-app update flow started here to its result in onActivityResult.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Created in checkForAppUpdate, before startAppUpdateImmediate uses it.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Permission info dialog. Built in onCreate and replaced whenever the language buttons rebuild
     * it, so hideInfo and showInfo always act on the latest one.
     */
    private Dialog dialog;

    ActivitySplashBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        initDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the settings page or from the update flow
        // re-checks permission.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        if (PermissionHelper.isLocationPermissionGranted()) {
            hideInfo();
            prepareToCheckForAppUpdate();
        } else {
            showInfo();
        }
    }

    private void prepareToCheckForAppUpdate() {
        // Devices below API 21 skip the update check and go straight to Remote Config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkForAppUpdate();
        } else {
            retrieveRemoteConfigs();
        }
    }

    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(AniPlusApplication.getInstance().getAppContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Only an available update that allows the IMMEDIATE type starts the flow. Any other
            // state, including a failed info request, continues startup.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                } else {
                    retrieveRemoteConfigs();
                }
            } else {
                retrieveRemoteConfigs();
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> retrieveRemoteConfigs());
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // The update flow could not start, so startup goes on without it.
            retrieveRemoteConfigs();
        }
    }

    private void retrieveRemoteConfigs() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The token check waits only for the defaults task, not for fetchAndActivate, so startup
        // goes on whether or not the remote fetch has finished. The toast shows when setting
        // defaults fails.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(SplashActivity.this, "Fetch failed",
                        Toast.LENGTH_SHORT).show();
            }
            requestToCheckToken(PreferenceHelper.getToken());
        });
        firebaseRemoteConfig.fetchAndActivate();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // An empty grantResults array, as delivered when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hideInfo();
                    prepareToCheckForAppUpdate();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Requests again while the system still allows a rationale; once it does
                        // not, the user is sent to the settings page instead.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            PermissionHelper.requestLocationPermission(this);
                        } else {
                            openPhoneSettingPage();
                        }
                    } else {
                        PermissionHelper.requestLocationPermission(this);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is ignored here. Other results either retry the update check or, for a cancel
        // or other code, continue startup without updating.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            // The in-app update flow failed, so try again
            if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                checkForAppUpdate();
            } else {
                retrieveRemoteConfigs();
            }
        }
    }

    @Override
    protected void onConnectionEstablished() {
        super.onConnectionEstablished();
        if (PermissionHelper.isLocationPermissionGranted()) {
            prepareToCheckForAppUpdate();
        }
    }

    private void requestToCheckToken(String token) {
        if (!handleConnectionAndLoading()) {
            return;
        }
        // A null or empty stored token skips the network call and goes straight to login.
        if (token == null || token.isEmpty()) {
            openLoginActivity();
            return;
        }
        ApiManager.getApiClient().getProfile().enqueue(new ApiCallback<Response.DriverResponse>(new TypeToken<Response.DriverResponse>() {
        }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.DriverResponse response) {
                // A successful call with a null body is treated as not signed in.
                if (response != null) {
                    // The shared Driver instance is filled before HomeActivity opens, so that
                    // screen can read the profile.
                    Driver.getInstance().setDataFromResponse(response.driver);
                    openHomeActivity();
                } else {
                    openLoginActivity();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                openLoginActivity();
            }
        });
    }

    private void openLoginActivity() {
        // finish removes the splash screen, so back from the opened screen does not return here.
        startInitialActivity(LoginActivity.class);
        finish();
    }

    private void openHomeActivity() {
        startInitialActivity(HomeActivity.class);
        finish();
    }

    private void hideInfo() {
        dialog.dismiss();
    }

    private void showInfo() {
        dialog.show();
    }

    private void initDialog() {
        // Created with the _eng message and accept strings and this activity as listener; it is
        // shown only when permission is missing.
        dialog = DialogUtils.showDialog(SplashActivity.this, getString(R.string.message_info_eng), getString(R.string.accept_eng), this);
    }

    /**
     * Dialog language changer
     **/

    @Override
    public void onClickAccept() {
        // Requests permission from the dialog; the result arrives in onRequestPermissionsResult.
        PermissionHelper.requestLocationPermission(this);
    }

    @Override
    public void onClickEng() {
        // The old dialog is dismissed and a new one is built with the _eng strings, because the
        // text is fixed when DialogUtils creates it.
        dialog.dismiss();
        dialog = DialogUtils.showDialog(this, getString(R.string.message_info_eng), getString(R.string.accept_eng), this);
        dialog.show();
    }

    @Override
    public void onClickArm() {
        // Same rebuild as onClickEng, using the _arm message and the plain accept string.
        dialog.dismiss();
        dialog = DialogUtils.showDialog(this, getString(R.string.message_info_arm), getString(R.string.accept), this);
        dialog.show();
    }
}
