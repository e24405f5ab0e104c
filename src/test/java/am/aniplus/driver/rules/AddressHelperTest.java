package am.aniplus.driver.rules;

import static org.junit.Assert.assertEquals;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.helper.AddressHelper;

import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AddressHelper: the address text from the reverse geocoder and its not-found fallback. */
@RunWith(RobolectricTestRunner.class)
public class AddressHelperTest {

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** House, road and postcode join; city and country stand in for a missing road; no fix or no server gives not found. */
    @Test
    public void addressTextAndNotFoundFallback() throws Exception {
        AppHost.startBackend();
        assertEquals("1 Republic Square 0010", address(at(40.1777, 44.5126)));
        assertEquals("Zvartnots, Armenia 0042", address(at(40.1473, 44.3959)));
        assertEquals("Address not found", address(null));
        AppHost.stopBackend();
        assertEquals("Address not found", address(at(40.1777, 44.5126)));
    }

    private static String address(Location location) {
        String[] text = {null};
        AddressHelper.getAddressFromCoordinates(location, address -> text[0] = address);
        AppHost.runUntil(() -> text[0] != null, 10000);
        return text[0];
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
