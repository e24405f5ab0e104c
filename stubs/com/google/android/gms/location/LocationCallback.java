// Stand-in for com.google.android.gms.location.LocationCallback (fused location, Google Play services).
package com.google.android.gms.location;

/**
 * Receives location updates.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
