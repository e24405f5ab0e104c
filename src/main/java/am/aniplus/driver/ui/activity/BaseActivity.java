/*
 * Shared base for the app's activities: it tracks connectivity through a broadcast receiver, shows
 * a colored snackbar when the link drops and again when it returns, and holds a full-screen
 * loading dialog. The receiver is registered in onStart and unregistered in onStop, so subclasses
 * only hear connection changes while visible. Subclasses react by overriding
 * onConnectionEstablished and onConnectionLost, which by default only show the snackbars. The
 * loading dialog is built once in onCreate and hidden on pause and on destroy. Helpers for toasts,
 * the app settings page, relaunching a root activity and reading the fragment back stack are
 * shared with subclasses.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.utils.ConnectionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by every offline broadcast and cleared by the next online one, so the
     * restored-connection snackbar only appears after an actual outage; an online broadcast with
     * no offline one before it does nothing.
     */
    private boolean mIsBackOnlineFromOfflineMode = false;

    private Snackbar mSnackBar;
    private Dialog mProgressBar;

    BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectionUtils.isOnline()) {
                if (mIsBackOnlineFromOfflineMode) {
                    onConnectionEstablished();
                    mIsBackOnlineFromOfflineMode = false;
                }
            } else {
                mIsBackOnlineFromOfflineMode = true;
                onConnectionLost();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoading();
    }

    private void initLoading() {
        mProgressBar = new Dialog(this, android.R.style.Theme_Translucent);
        mProgressBar.setCancelable(false);
        mProgressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressBar.setTitle(null);
        mProgressBar.setCancelable(true);
        mProgressBar.setContentView(getLayoutInflater().inflate(R.layout.view_loading, null));
    }

    @Override
    protected void onStart() {
        super.onStart();

        startListeningForNetwork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        // onStop has normally unregistered the receiver already, and unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the exception is swallowed here.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
        }
    }

    protected void startListeningForNetwork() {
        try {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
        }
    }

    protected void onConnectionEstablished() {
        showNetworkRestoredSnackbar();
    }

    public void showNetworkRestoredSnackbar() {
        showSnackBar(getString(R.string.connected), R.color.colorGreen);
        dismissSnackBarAfter();
    }

    private void dismissSnackBarAfter() {
        // After 2500 ms the snackbar is dismissed only if the device is online; if the link
        // dropped again meanwhile, handleConnection returns false and the snackbar stays.
        // mSnackBar is read when the delay fires, so it may be a newer snackbar than the one the
        // caller showed.
        new Handler().postDelayed(() -> {
            if (handleConnection()) {
                mSnackBar.dismiss();
            }
        }, 2500);
    }

    protected void onConnectionLost() {
        showSnackBar(getString(R.string.no_connection), R.color.colorBlack);
    }

    public boolean handleConnection() {
        if (ConnectionUtils.isOnline()) {
            return true;
        } else {
            showErrorConnection();
            return false;
        }
    }

    /**
     * Shows the loading dialog only when online, so a caller that gets false can skip its request
     * without leaving a dialog open.
     */
    public boolean handleConnectionAndLoading() {
        if (ConnectionUtils.isOnline()) {
            showLoading();
            return true;
        } else {
            return false;
        }
    }

    private void showErrorConnection() {
    }

    public void showLoading() {
        if (mProgressBar != null && !mProgressBar.isShowing() && !isFinishing()) {
            mProgressBar.show();
        }
    }

    public void hideLoading() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }

    public void showSnackBar(String message, int colorRes) {
        // A new indefinite snackbar is built on each call and replaces the reference in mSnackBar.
        // Its own text is empty because the message goes into the custom layout added at index 0,
        // and the layout height is set to 50 pixels.
        mSnackBar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
        snackBarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        @SuppressLint("InflateParams") View customSnackBarView = getLayoutInflater().inflate(R.layout.connection_lost_custom_snackbar, null);
        snackBarLayout.getLayoutParams().height = 50;
        ((TextView) customSnackBarView.findViewById(R.id.no_internet_connection)).setText(message);
        snackBarLayout.addView(customSnackBarView, 0);
        mSnackBar.show();
    }

    public Activity getContext() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mNetworkReceiver);
    }

    public void startInitialActivity(Class<? extends Activity> activity) {
        if (!isFinishing()) {
            // Clears the activities above the target and finishes this one, so the target becomes
            // the visible root; skipped while finishing so it is not launched twice.
            startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    public void showToast(int resId) {
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String errorMessage) {
        Toast.makeText(BaseActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    protected void openPhoneSettingPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected Fragment getTopFragment() {
        // Relies on each back-stack entry being named with its fragment's tag; for example, with 3
        // entries the name of entry 2 is the lookup tag. Returns null on an empty back stack.
        int count = getBackStackFragmentsCount();
        if (count == 0){
            return null;
        }
        String tag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected int getBackStackFragmentsCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }
}
