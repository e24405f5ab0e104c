// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps.model;

/**
 * A marker shown on a map.
 */
public final class Marker {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set for the marker");
        }
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
