/*
 * Runs a payment page in a WebView and reports the outcome back to the caller as an activity
 * result code. The URL comes from the KEY_PAYMENT_URL extra and is required. Each navigation is
 * checked for "ameria" or "idram" success or fail path fragments. A match sets one of four result
 * codes and closes the screen; any other URL is loaded in the same view.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.databinding.ActivityPaymentWebViewBinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

public class PaymentWebViewActivity extends BaseActivity {

    /**
     * Intent extra key the caller must use for the page URL; prepareToLoadPaymentUrl fails without
     * it.
     */
    public static String KEY_PAYMENT_URL = "payment_url";

    ActivityPaymentWebViewBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_payment_web_view);
        configureWebView();
        prepareToLoadPaymentUrl();
    }

    private void configureWebView() {
        // Scale 1, together with overview mode and a wide viewport, makes the page start zoomed
        // out to fit the screen width.
        mBinding.activityPaymentWebView.setInitialScale(1);
        mBinding.activityPaymentWebView.getSettings().setLoadWithOverviewMode(true);
        mBinding.activityPaymentWebView.getSettings().setUseWideViewPort(true);
        mBinding.activityPaymentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mBinding.activityPaymentWebView.getSettings().setJavaScriptEnabled(true);
        mBinding.activityPaymentWebView.setWebViewClient(mWebViewClient);
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Substring checks run in order. success/fail for ameria map to 1001/1002, and for
            // idram to 1003/1004. Each finishes the activity.
            if (url.contains("ameria/success")) {
                setResult(1001);
                finish();
            } else if (url.contains("idram/success")) {
                setResult(1003);
                finish();
            } else if (url.contains("ameria/fail")) {
                setResult(1002);
                finish();
            } else if (url.contains("idram/fail")) {
                setResult(1004);
                finish();
            } else {
                // URLs that match no pattern are loaded in this WebView, so navigation never
                // leaves for an external browser.
                view.loadUrl(url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideLoading();
            showToast(description);
        }
    };

    private String getPaymentUrl() {
        Intent intent = getIntent();
        // Returns null when there is no intent, which prepareToLoadPaymentUrl turns into an
        // AssertionError.
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(KEY_PAYMENT_URL);
    }

    private void prepareToLoadPaymentUrl() {
        String url = getPaymentUrl();
        if (url == null) {
            throw new AssertionError("Payment Page URL can not be null");
        }
        // Checked after the URL, so a missing URL fails even when offline. When
        // handleConnectionAndLoading returns false, nothing is loaded.
        if (!handleConnectionAndLoading()) {
            return;
        }
        mBinding.activityPaymentWebView.loadUrl(url);
    }
}
