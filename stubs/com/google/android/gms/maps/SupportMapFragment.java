// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a plain View with a GoogleMap over it.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        mMap = new GoogleMap(view);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliver(callback);
        }
        mPendingCallbacks.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    /**
     * Hands the map to the callback on the main thread, once the fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mPendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap map = mMap;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
