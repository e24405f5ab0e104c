// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps;

/**
 * Told when a map is ready to use.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
