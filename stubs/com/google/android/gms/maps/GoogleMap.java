// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing but keeps what it shows (markers, lines, camera, my-location layer) for
 * anyone to read. It counts as loaded once its view is laid out.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final View mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private float mMaxZoom = MAX_ZOOM;
    private boolean mMyLocationEnabled;
    private boolean mIsWaitingForLayout;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMyLocationClickListener mOnMyLocationClickListener;

    GoogleMap(View view) {
        mView = view;
        // Nothing is drawn, so a tap anywhere stands for a tap on the my-location dot.
        mView.setOnClickListener(v -> onMyLocationTapped());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and line; the camera and my-location layer stay.
     */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * Moves the camera at once; zoom is kept between the minimum and the max zoom preference.
     */
    public void animateCamera(CameraUpdate update) {
        float density = mView.getResources().getDisplayMetrics().density;
        CameraPosition position = update.apply(mView.getWidth(), mView.getHeight(), density);
        mCameraPosition = new CameraPosition(position.target, clampZoom(position.zoom));
    }

    public void setMaxZoomPreference(float maxZoom) {
        mMaxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoom));
        mCameraPosition = new CameraPosition(mCameraPosition.target, clampZoom(mCameraPosition.zoom));
    }

    /**
     * Enabling needs a location permission, as on the real map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The callback runs once, on the main thread, after the map's view has been laid out.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mView.isLaidOut()) {
            postMapLoaded();
        } else if (!mIsWaitingForLayout) {
            mIsWaitingForLayout = true;
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    mIsWaitingForLayout = false;
                    postMapLoaded();
                }
            });
        }
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        mOnMyLocationClickListener = listener;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(mPolylines);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    private void postMapLoaded() {
        mMainHandler.post(() -> {
            OnMapLoadedCallback callback = mOnMapLoadedCallback;
            mOnMapLoadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * The my-location dot sits at the platform's last GPS fix.
     */
    private void onMyLocationTapped() {
        if (!mMyLocationEnabled || mOnMyLocationClickListener == null) return;
        android.location.LocationManager locationManager = (android.location.LocationManager)
                mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
        if (location != null) {
            mOnMyLocationClickListener.onMyLocationClick(location);
        }
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(mMaxZoom, zoom));
    }

    private boolean hasPermission(String permission) {
        return mView.getContext().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }
}
