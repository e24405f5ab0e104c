// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps.model;

/**
 * What the map camera looks at, and how close.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
