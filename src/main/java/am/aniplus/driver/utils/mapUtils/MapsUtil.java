package am.aniplus.driver.utils.mapUtils;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.manager.LocationManager;

import android.annotation.SuppressLint;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Shared map setup for the order screens.
 */
public class MapsUtil {

    private static final float ROUTE_WIDTH = 8f;

    private MapsUtil() {
    }

    /**
     * Turns on the my-location layer with its button, and the zoom controls.
     */
    @SuppressLint("MissingPermission") // The splash screen lets no one past without the permission
    public static void configureMapSettings(GoogleMap map) {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Draws a straight line from the driver's last fix to the destination; nothing without a fix.
     */
    public static void drawRoute(GoogleMap map, LatLng destination) {
        Location location = LocationManager.getInstance().getLastLocation();
        if (location == null) {
            return;
        }
        map.addPolyline(new PolylineOptions()
                .add(new LatLng(location.getLatitude(), location.getLongitude()), destination)
                .color(ContextCompat.getColor(AniPlusApplication.getInstance().getAppContext(), R.color.colorPrimary))
                .width(ROUTE_WIDTH));
    }
}
