package am.aniplus.driver.utils;

import android.location.Location;

/**
 * Receives the location fixes that LocationManager hands on.
 */
public interface LocationManagerListener {

    /**
     * A new fix; previous is null on the first one.
     */
    void onLocationChanged(Location previous, Location current);

    void onLastKnownLocationReceived(Location location);
}
