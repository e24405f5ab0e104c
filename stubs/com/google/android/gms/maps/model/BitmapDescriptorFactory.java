// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
