/*
 * Wraps the fused location provider in a lazily created singleton: initLocationProvider must run
 * first, and then startLocationUpdates registers a high-accuracy request. Each update, and the
 * one-shot result of requestLastKnownLocation, is sent through ApiManager's setLocation call and
 * handed to a weakly held listener. The newest location is kept in mLastLocation, so each update
 * can give the listener both the previous and the current location. Two flags stop duplicate
 * registrations and lookups, and mHasActiveOrder goes out as a 1 or 0 field with every upload.
 */
package am.aniplus.driver.manager;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.helper.PermissionHelper;
import am.aniplus.driver.utils.LocationManagerListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LocationManager {

    /**
     * Created lazily by getInstance; the check-then-create is not synchronized, so first use
     * belongs on one thread.
     */
    private static LocationManager sInstance;
    /**
     * Desired update period in milliseconds (8 s); FASTEST_INTERVAL caps how often updates may
     * arrive, at 5 s.
     */
    private static final long UPDATE_INTERVAL = 8 * 1000;
    private static final long FASTEST_INTERVAL = 5 * 1000;

    /**
     * Weak, so the manager does not keep the listener alive; setListener must run before any
     * update or last-location success, because the reference itself is read unchecked.
     */
    private WeakReference<LocationManagerListener> mListener;

    /**
     * Set by initLocationProvider; start and last-location requests use it without checking, so
     * that call must come first.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Newest location from either the update callback or the last-known lookup; null until one
     * arrives.
     */
    private Location mLastLocation;

    /**
     * Stays true after a successful non-null lookup, so further requestLastKnownLocation calls do
     * nothing until a null result or failure clears it.
     */
    private boolean mIsLastLocationRequested = false;
    /**
     * Set when the first update result arrives and cleared by stopLocationUpdates;
     * startLocationUpdates checks it to avoid registering again.
     */
    private boolean mIsStartedLocationUpdates = false;

    /**
     * Uploaded as 1 or 0 alongside each location.
     */
    private boolean mHasActiveOrder = false;

    public static LocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocationManager();
        }
        return sInstance;
    }

    public void initLocationProvider() {
        Context context = AniPlusApplication.getInstance().getAppContext();
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @SuppressLint("MissingPermission") // Checked in isLocationPermissionGranted method
    public void startLocationUpdates() {
        Context context = AniPlusApplication.getInstance().getAppContext();

        // Does nothing without location permission or while updates are already flagged as
        // started.
        if (PermissionHelper.isLocationPermissionGranted() && !mIsStartedLocationUpdates) {
            LocationRequest locationRequest = getLocationRequest();
            LocationSettingsRequest locationSettingsRequest = getLocationRequestSettings(locationRequest);

            SettingsClient settingsClient = LocationServices.getSettingsClient(context);
            settingsClient.checkLocationSettings(locationSettingsRequest);

            // Updates are delivered through the looper of the thread that calls this method.
            mFusedLocationProviderClient.requestLocationUpdates(
                    locationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    /**
     * Clears the started flag, so a later startLocationUpdates call registers again.
     */
    public void stopLocationUpdates() {
        if (mLocationCallback == null) return;
        // Returns quietly when initLocationProvider has not run yet.
        if (mFusedLocationProviderClient == null) return;

        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        mIsStartedLocationUpdates = false;
    }

    /**
     * Builds a high-accuracy request with an 8 s desired interval and a 5 s fastest interval.
     */
    public LocationRequest getLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        return locationRequest;
    }

    /**
     * Wraps the single request in a settings request for the SettingsClient check.
     */
    private LocationSettingsRequest getLocationRequestSettings(LocationRequest locationRequest) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        return builder.build();
    }

    /**
     * Start and stop share this one instance, since removeLocationUpdates must receive the same
     * callback that was registered.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Marks updates as running only once a result is delivered, not when they are
            // requested.
            mIsStartedLocationUpdates = true;

            // Only the newest location of a delivered batch is used.
            Location location = locationResult.getLastLocation();
            requestToSendLocation(location);

            // The listener gets the previous location before it is replaced; on the first result
            // that previous value is null unless a last-known lookup stored one.
            if (mListener.get() != null) {
                mListener.get().onLocationChanged(mLastLocation, location);
            }

            mLastLocation = location;
        }
    };

    @SuppressLint("MissingPermission") // Checked in isLocationPermissionGranted method
    public void requestLastKnownLocation() {
        if (PermissionHelper.isLocationPermissionGranted() && !mIsLastLocationRequested) {
            // Set before the asynchronous call, so repeated calls during the lookup do nothing.
            mIsLastLocationRequested = true;

            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) {
                            requestToSendLocation(location);

                            mLastLocation = location;

                            if (mListener.get() != null) {
                                mListener.get().onLastKnownLocationReceived(location);
                            }
                        } else {
                            // No cached location was available; clearing the flag lets a later
                            // call try again, as the failure branch also does.
                            mIsLastLocationRequested = false;
                        }
                    })
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                        mIsLastLocationRequested = false;
                    });
        }
    }

    public void setListener(LocationManagerListener listener) {
        // Replaces any earlier listener; only a weak reference is kept, so the caller must hold
        // the listener itself.
        mListener = new WeakReference<>(listener);
    }

    public boolean isLocationOn() {
        android.location.LocationManager locationManager = (android.location.LocationManager) AniPlusApplication
                .getInstance().getAppContext().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // True when either provider is enabled, so GPS off with network on still gives true.
        return gps_enabled || network_enabled;
    }

    public void setHasActiveOrder(boolean hasActiveOrder) {
        mHasActiveOrder = hasActiveOrder;
    }

    public boolean isBatterySaveMode() {
        android.location.LocationManager locationManager = (android.location.LocationManager) AniPlusApplication
                .getInstance().getAppContext().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // True only for network on with GPS off; GPS on gives false whatever the network state.
        return !gps_enabled && network_enabled;
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Uploads latitude, longitude, bearing and the active-order flag; null locations are skipped
     * and the response is ignored.
     */
    private void requestToSendLocation(Location location) {
        if (location == null) return;

        ApiManager.getApiClient().setLocation(
                location.getLatitude(),
                location.getLongitude(),
                location.getBearing(),
                mHasActiveOrder ? 1 : 0)
                .enqueue(new ApiCallback<Response.EmptyResult>(
                        new TypeToken<Response.EmptyResult>() {}) {

                    @Override
                    protected void onSuccess(Call<ResponseBody> call,
                                             Response.EmptyResult response) {
                        // ignore
                    }
                });
    }
}
