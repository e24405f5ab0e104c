package am.aniplus.driver.utils;

import android.location.Location;

/**
 * Distances between location fixes, in kilometres.
 */
public class DistanceUtils {

    /**
     * Fastest plausible driving speed, 200 km/h in metres per second.
     */
    private static final float MAX_SPEED = 200 / 3.6f;
    /**
     * Time gaps below one second (including fixes without times) count as one second.
     */
    private static final long MIN_INTERVAL = 1000;

    private DistanceUtils() {
    }

    /**
     * Straight-line distance in km; the same either way round.
     */
    public static float calculate(Location first, Location second) {
        return first.distanceTo(second) / 1000f;
    }

    /**
     * False for a GPS jump: a segment whose implied speed (distance over the time between the
     * fixes, at least one second) is above 200 km/h.
     */
    public static boolean isDistanceValid(Location old, Location current) {
        long interval = Math.max(Math.abs(current.getTime() - old.getTime()), MIN_INTERVAL);
        return old.distanceTo(current) / (interval / 1000f) <= MAX_SPEED;
    }
}
