// Stand-in for com.google.android.gms.location.LocationRequest (fused location, Google Play services).
package com.google.android.gms.location;

/**
 * How often and how precisely location updates are wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Balanced power accuracy until set. */
    private int mPriority = 102;
    private long mInterval = 60 * 60 * 1000;
    /** Negative until set; the interval stands for it till then. */
    private long mFastestInterval = -1;

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /**
     * Milliseconds; the shortest gap between two updates.
     */
    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval < 0 ? mInterval : mFastestInterval;
    }
}
