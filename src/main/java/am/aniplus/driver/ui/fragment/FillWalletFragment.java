/*
 * Lets the driver top up their balance. The driver enters an amount and taps one of two payment
 * buttons. The server returns a payment page URL, which opens in a web view activity, and the
 * balance is refreshed when that page reports success. On view creation the buttons are wired and
 * the profile is loaded. The profile reply updates the shared Driver instance, then the balance
 * label. Each request shows the shared loading dialog and hides it on success or on a coded
 * failure.
 */
package am.aniplus.driver.ui.fragment;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentFillWalletBinding;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.ui.activity.PaymentWebViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FillWalletFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult to tell this payment flow's result apart from any
     * other.
     */
    private static int FILL_WALLET_REQUEST_CODE = 999;

    private FragmentFillWalletBinding mBinding;

    public static FillWalletFragment newInstance() {
        FillWalletFragment fragment = new FillWalletFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_fill_wallet, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setOnClickListeners();
        // The stored token only decides whether to load; getProfile takes no argument. A null or
        // empty token skips the load and leaves the label as laid out.
        requestDriverProfile(PreferenceHelper.getToken());
    }

    private void setOnClickListeners() {
        mBinding.fragmentFillWalletActionAmeriaBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAmountValid()) {
                    requestFillBalanceAmeriaBankUrl();
                }
            }
        });

        mBinding.fragmentFillWalletActionIdram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAmountValid()) {
                    requestFillBalanceIDramUrl();
                }
            }
        });
    }

    private boolean isAmountValid() {

        // Only an empty field is rejected here. Any other text, such as zero, passes and is sent
        // as typed.
        if (mBinding.fragmentFillWalletInputAmount.getText().toString().isEmpty()) {
            showToast(getString(R.string.invalid_balance));
            return false;
        }

        return true;
    }

    private void requestFillBalanceAmeriaBankUrl() {
        if (handleConnectionAndLoading()) {
            // The amount is read again from the field when the request is sent. The anonymous
            // TypeToken subclass keeps the generic reply type, which type erasure would otherwise
            // lose.
            ApiManager.getApiClient().fillWallet(mBinding.fragmentFillWalletInputAmount.getText().toString()).enqueue(new ApiCallback<Response.BankResponse>(new TypeToken<Response.BankResponse>() {
            }) {

                @Override
                protected void onSuccess(Call<ResponseBody> call, Response.BankResponse response) {
                    hideLoading();

                    openPaymentActivity(response.ameria_url);
                }

                @Override
                public void onFailure(int code, String message) {
                    // ApiCallback's own failure handling runs first, and the loader is hidden
                    // after it so the dialog does not stay up on error.
                    super.onFailure(code, message);
                    hideLoading();
                }
            });
        }
    }

    private void requestFillBalanceIDramUrl() {
        if (handleConnectionAndLoading()) {
            // Same flow as the other button, with a different endpoint and reply type; the page
            // URL is read from a different field of the reply.
            ApiManager.getApiClient().fillWalletUsingIdram(mBinding.fragmentFillWalletInputAmount.getText().toString()).enqueue(new ApiCallback<Response.IdramResponse>(new TypeToken<Response.IdramResponse>() {
            }) {

                @Override
                protected void onSuccess(Call<ResponseBody> call, Response.IdramResponse response) {
                    hideLoading();

                    openPaymentActivity(response.idram_url);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    hideLoading();
                }
            });
        }
    }

    private void openPaymentActivity(String url){
        // The reply can arrive after the driver has left this screen, and then no page opens.
        if (!isFragmentAttached()) {
            return;
        }
        Intent intent = new Intent(getContext(), PaymentWebViewActivity.class);
        intent.putExtra(PaymentWebViewActivity.KEY_PAYMENT_URL, url);
        // startActivityForResult sends the web view's result code back to onActivityResult below.
        startActivityForResult(intent, FILL_WALLET_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILL_WALLET_REQUEST_CODE) {
            // 1001 / 1003: payment succeeded, 1002 / 1004: payment failed
            if (resultCode == 1001 || resultCode == 1003) {
                // After success the profile is fetched again, so the balance shown comes from the
                // server's reply and is not a locally added sum.
                requestDriverProfile(PreferenceHelper.getToken());
                showToast(getString(R.string.fill_wallet_succeed));
            } else if (resultCode == 1002 || resultCode == 1004) {
                showToast(getString(R.string.fill_wallet_failed));
            }
        }
    }


    private void requestDriverProfile(String token) {
        if (token != null && !token.isEmpty()) {
            if (handleConnectionAndLoading()) {
                ApiManager.getApiClient().getProfile().enqueue(new ApiCallback<Response.DriverResponse>(new TypeToken<Response.DriverResponse>() {
                }) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, Response.DriverResponse response) {
                        hideLoading();

                        Driver.getInstance().setDataFromResponse(response.driver);

                        setDriverBalance();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        hideLoading();
                        // Unlike the payment requests, a profile failure also shows its failure
                        // message to the driver.
                        showToast(message);
                    }
                });
            }
        }
    }

    private void setDriverBalance(){
        if(isFragmentAttached()){
            // The attached check keeps getString from throwing when the reply arrives after
            // detach. The format puts the amount, a space, then the currency sign string, so an
            // amount of 1500 gives "1500 " followed by the sign.
            String message = String.format("%s %s", Driver.getInstance().getAmount(), getString(R.string.dramSign));
            mBinding.fragmentFillWalletLabelAmount.setText(message);
        }
    }
}
