/*
 * Tests the details screen of an order opened from the home orders list, against a local
 * BackendServer. Each test sets driver id "1", starts the backend, prepares the host and stops
 * location updates; teardown stops the backend. Changes to the server's JSON data are made while
 * holding the server object's lock. The tests check the shown texts, the map's marker, route and
 * camera, accepting with success or failure, and leaving the screen through back or a socket
 * event.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.OrderDetailsActivity;

import android.content.Context;
import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.Arrays;

import backend.BackendServer;

/** The order details screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsJobTest {

    /**
     * Handle of the running server; it is also the lock held around every read or write of its
     * data.
     */
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        Driver.getInstance().setId("1");
        mBackend = AppHost.startBackend();
        AppHost.prepare();
        // Stops the app's location updates after setup; the first test supplies its own fix later.
        LocationManager.getInstance().stopLocationUpdates();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** A tapped row shows its order: texts, pickup marker, camera and route; accept opens it. */
    @Test
    public void showsTheOrderOnTheMapAndAcceptOpensTheCurrentOrder() throws Exception {
        synchronized (mBackend) {
            // Order 102 gets the comment "Gate 3", which must then appear among the details
            // screen's texts.
            AppHost.find("orders", 102).addProperty("comment", "Gate 3");
        }
        HomeActivity home = AppHost.logIn("091111111", "driver111");
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.17);
        fix.setLongitude(44.50);
        fix.setTime(System.currentTimeMillis());
        // Feeds a fix at 40.17, 44.50 through the platform LocationManager; the app's own
        // LocationManager of the same name must report it before the row is opened, as the route
        // starts from it.
        shadowOf((android.location.LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(AppHost.runUntil(() -> LocationManager.getInstance().getLastLocation() != null, 10000));
        // Row 1 of the list is order 102, as the next check confirms.
        OrderDetailsActivity details = openRow(home, 1);
        assertEquals(102, details.getIntent().<Order>getParcelableExtra("order").getId());
        assertTrue(AppHost.texts(details).containsAll(Arrays.asList("Dalma Garden Mall, Tsitsernakaberd Hwy",
                "Yerevan Railway Station, Sasuntsi Davit Sq", "Gate 3", "01.06 08:30")));

        // A one-element array lets the map callback hand the map out of the lambda; the wait below
        // needs both the map and a drawn polyline.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertTrue(AppHost.runUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty(), 10000));
        LatLng pickup = new LatLng(40.1812, 44.4872);
        assertEquals(pickup, map[0].getMarkers().get(0).getPosition());
        // The route is a straight two-point line from the fix to the pickup.
        assertEquals(Arrays.asList(new LatLng(40.17, 44.50), pickup), map[0].getPolylines().get(0).getPoints());
        // The camera target is the midpoint of fix and pickup: (40.17 + 40.1812) / 2 = 40.1756 and
        // (44.50 + 44.4872) / 2 = 44.4936.
        assertEquals(40.1756, map[0].getCameraPosition().target.latitude, 1e-4);
        assertEquals(44.4936, map[0].getCameraPosition().target.longitude, 1e-4);

        details.findViewById(R.id.activity_order_details_action_accept).performClick();
        CurrentOrderActivity current = AppHost.runUntilInFront(details, CurrentOrderActivity.class, 10000);
        assertEquals(102, current.getIntent().getIntExtra("order_id", 0));
        synchronized (mBackend) {
            // The server now records driver 1 on order 102.
            assertEquals(1, AppHost.find("orders", 102).get("driver_id").getAsInt());
        }
    }

    /** Rule: accepting an order already taken (400) shows the cancelled dialog; other failures a toast. */
    @Test
    public void acceptFailuresShowTheCancelledDialogOrAToast() throws Exception {
        // Row 0 is order 101.
        OrderDetailsActivity details = openRow(AppHost.logIn("091111111", "driver111"), 0);
        View accept = details.findViewById(R.id.activity_order_details_action_accept);
        synchronized (mBackend) {
            // Giving order 101 to driver 2 on the server makes this accept fail as already taken,
            // which shows the cancelled dialog.
            AppHost.find("orders", 101).addProperty("driver_id", 2);
        }
        accept.performClick();
        String cancelled = details.getString(R.string.order_canceled);
        assertTrue(AppHost.runUntil(() -> AppHost.texts(details).contains(cancelled), 10000));
        // The dialog's OK button is kept so the dialog can be closed after the second failure.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.layout_info_popup_action_ok);

        synchronized (mBackend) {
            // With order 101 removed, the next accept fails another way and the toast reads "No
            // order 101".
            AppHost.data().getAsJsonArray("orders").remove(AppHost.find("orders", 101));
        }
        // Accept must be enabled again after the first failure before it can be clicked.
        assertTrue(AppHost.runUntil(accept::isEnabled, 10000));
        accept.performClick();
        assertTrue(AppHost.runUntil(() -> "No order 101".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Closing the cancelled dialog returns to HomeActivity.
        ok.performClick();
        AppHost.runUntilInFront(details, HomeActivity.class, 10000);
    }

    /** Back, and the socket event that the shown order was taken, go Home. */
    @Test
    public void backAndTheWithdrawnOrderEventGoHome() throws Exception {
        HomeActivity home = AppHost.logIn("091111111", "driver111");
        // The hub must have d_1 registered before an event sent to d_1 can reach the app.
        assertTrue(AppHost.runUntil(() -> AppHost.registered("d_1"), 10000));
        OrderDetailsActivity details = openRow(home, 0);
        // The test joins the hub on port 18090 as a dispatcher.
        try (Socket dispatcher = new Socket("127.0.0.1", 18090)) {
            // One write carries the dispatcher's registration as u_7 and event 14 for order 101,
            // the order on screen, addressed to d_1.
            AppHost.send(dispatcher, "{\"event\":\"0\",\"user_id\":\"u_7\"}"
                    + "{\"event\":14,\"send_to\":\"d_1\",\"book_id\":101}");
            String cancelled = details.getString(R.string.order_canceled);
            assertTrue(AppHost.runUntil(() -> AppHost.texts(details).contains(cancelled), 10000));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_info_popup_action_ok).performClick();
        home = AppHost.runUntilInFront(details, HomeActivity.class, 10000);

        OrderDetailsActivity again = openRow(home, 1);
        // The second details screen is left with back instead.
        again.onBackPressed();
        AppHost.runUntilInFront(again, HomeActivity.class, 10000);
    }

    /** Taps the list's row at the position and returns the details screen it opens. */
    private static OrderDetailsActivity openRow(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.fragment_orders_recyclerview);
        // Waits until the list has laid out more rows than the position before clicking that row.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > position, 10000));
        list.getChildAt(position).performClick();
        return AppHost.runUntilInFront(home, OrderDetailsActivity.class, 10000);
    }
}
