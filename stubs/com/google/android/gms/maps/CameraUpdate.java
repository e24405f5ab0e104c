// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK), which needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: to a point at a zoom, or to fit a box inside the map with padding.
 */
public final class CameraUpdate {
    /** Map tiles are 256 dp wide at zoom 0. */
    private static final double TILE_SIZE_DP = 256;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera after this move on a map of the given size; a bounds move needs a laid-out map.
     */
    CameraPosition apply(int widthPx, int heightPx, float density) {
        if (mBounds == null) {
            return new CameraPosition(mTarget, mZoom);
        }
        if (widthPx == 0 || heightPx == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double lngFraction = (mBounds.northeast.longitude - mBounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(mBounds.northeast.latitude)
                - mercatorY(mBounds.southwest.latitude)) / (2 * Math.PI);
        double widthDp = Math.max(1, widthPx - 2 * mPadding) / density;
        double heightDp = Math.max(1, heightPx - 2 * mPadding) / density;
        double zoom = Math.min(log2(widthDp / TILE_SIZE_DP / lngFraction),
                log2(heightDp / TILE_SIZE_DP / latFraction));
        return new CameraPosition(mBounds.getCenter(), (float) zoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
