/*
 * Keeps the device's location setting switched on while a subclass activity is visible. onCreate
 * builds a Google API client for location services, and onStart connects it and, if location
 * permission is granted but location is off, starts a location-settings check. Once the client
 * connects, a receiver for provider changes reruns that check on each change. When the check needs
 * user action the system resolution dialog opens, and onActivityResult either clears the pending
 * state or, on cancel, asks again. mIsShowingGoogleApiDialog, saved across recreation, stops a new
 * check from starting while one is pending, and onStop unregisters the receiver and disconnects
 * the client.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.helper.PermissionHelper;
import am.aniplus.driver.manager.LocationManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public abstract class BaseGPSActivity extends BaseActivity {

    private static final int REQUEST_CHECK_SETTINGS = 9909;
    private static final String KEY_IS_SHOWING_GOOGLE_API_DIALOG = "isShowingGoogleApiDialog";
    private boolean mIsShowingGoogleApiDialog;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the flag keeps a recreated activity from opening a second settings dialog
        // while the one started before recreation is still open.
        if (savedInstanceState != null) {
            mIsShowingGoogleApiDialog = savedInstanceState.getBoolean(KEY_IS_SHOWING_GOOGLE_API_DIALOG);
        }
        initGoogleApiClient();
    }

    protected synchronized void initGoogleApiClient() {
        // Building the client does not connect it; connecting happens in onStart, and the receiver
        // is only registered once onConnected runs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    registerGPSStateChangedBroadcast();
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            }).build();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOWING_GOOGLE_API_DIALOG, mIsShowingGoogleApiDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectGoogleAPIClient();
        requestToTurnOnGPSIfNeeded();
    }

    private void connectGoogleAPIClient() {
        if (mGoogleApiClient.isConnected()) {
            return;
        }
        if (mGoogleApiClient.isConnecting()) {
            return;
        }
        mGoogleApiClient.connect();
    }

    private void requestToTurnOnGPSIfNeeded() {
        if (!PermissionHelper.isLocationPermissionGranted()) return;
        if (LocationManager.getInstance().isLocationOn()) return;
        createGPSCheckRequest();
    }

    public void registerGPSStateChangedBroadcast() {
        // Unregistering first keeps repeated onConnected calls from stacking registrations of the
        // same receiver; registration is skipped without location permission.
        unregisterGPSStateChangedBroadcast();
        if (!PermissionHelper.isLocationPermissionGranted()) return;
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any provider change, including location being switched on, leads to a new check; if
            // the settings are already satisfied, the callback only clears the flag.
            if (action.matches("android.location.PROVIDERS_CHANGED")) {
                createGPSCheckRequest();
            }
        }
    };

    protected void createGPSCheckRequest() {
        if (mGoogleApiClient == null) return;
        // The flag is set before the asynchronous check and cleared by the result callback or by
        // onActivityResult, so checks that arrive meanwhile are dropped.
        if (mIsShowingGoogleApiDialog) return;

        mIsShowingGoogleApiDialog = true;

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(LocationManager.getInstance().getLocationRequest());

        PendingResult<LocationSettingsResult> result =
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(mResultCallbackFromSettings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            mIsShowingGoogleApiDialog = false;
            // Canceling the dialog starts a new check at once, so while location stays off the
            // user is asked again; a user who dismisses it twice sees it a third time.
            if (resultCode == RESULT_CANCELED) {
                createGPSCheckRequest();
            }
        }
    }

    private ResultCallback<LocationSettingsResult> mResultCallbackFromSettings =
        result -> {
            final Status status = result.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    mIsShowingGoogleApiDialog = false;
                    break;
                // The flag stays true until onActivityResult clears it, or at once when the
                // resolution cannot start.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(BaseGPSActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        mIsShowingGoogleApiDialog = false;
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    mIsShowingGoogleApiDialog = false;
                    Log.e("BaseActivity", "Settings change unavailable. We have no way to fix the settings so we won't show the dialog.");
                    break;
            }
        };

    @Override
    protected void onStop() {
        super.onStop();
        unregisterGPSStateChangedBroadcast();
        disconnectGoogleAPIClient();
    }

    protected void unregisterGPSStateChangedBroadcast() {
        // Swallows the exception thrown when the receiver is not registered, for example when
        // onStop runs before onConnected or without location permission.
        try {
            unregisterReceiver(mGpsSwitchStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void disconnectGoogleAPIClient() {
        if (mGoogleApiClient == null) {
            return;
        }
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            return;
        }
        mGoogleApiClient.disconnect();
    }
}
