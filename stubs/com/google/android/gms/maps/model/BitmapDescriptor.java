// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps.model;

/**
 * A marker image, named by the drawable resource it comes from.
 */
public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
