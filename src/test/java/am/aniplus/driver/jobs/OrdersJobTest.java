package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.adapters.OrderListAdapter;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.SplashActivity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

/** Job 8: the available-orders list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    private BackendServer mBackend;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mBackend = AppHost.startBackend();
        AppHost.prepare();
        LocationManager.getsInstance().stopLocationUpdates();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Rows from the server with car type and schedule; the arrow opens accept, which opens the order. */
    @Test
    public void rowsShowTheOrdersAndAcceptOpensTheCurrentOrder() throws Exception {
        synchronized (mBackend) {
            find("drivers", 1).addProperty("driver_car_type_id", 3);
        }
        HomeActivity home = signIn();
        AppHost.runUntil(() -> mList.getChildCount() > 1, 10000);
        View row = mList.getChildAt(0);
        View scheduled = mList.getChildAt(1);
        assertEquals(6, adapter().getItemCount());
        assertEquals("Republic Square, Yerevan", text(row, R.id.row_current_order_label_start_address));
        assertEquals("Car type: Economy", text(row, R.id.row_current_order_label_car_type));
        assertEquals(home.getString(R.string.schedule_title) + "01.06 08:30", text(scheduled, R.id.row_schedule_order_label_preliminary_order));
        assertEquals("Car type: Comfort", text(scheduled, R.id.row_schedule_order_label_car_type));

        View accept = row.findViewById(R.id.row_current_order_action_accept);
        assertFalse(accept.isShown());
        row.findViewById(R.id.row_current_order_image).performClick();
        assertTrue(accept.isShown());
        accept.performClick();
        CurrentOrderActivity current = AppHost.runUntilInFront(home, CurrentOrderActivity.class, 10000);
        assertEquals(101, current.getIntent().getIntExtra("order_id", 0));
        synchronized (mBackend) {
            assertEquals(1, find("orders", 101).get("driver_id").getAsInt());
        }
    }

    /** Pull to refresh reloads the list; with no orders left the empty label shows. */
    @Test
    public void pullToRefreshReloadsAndShowsTheEmptyLabel() throws Exception {
        HomeActivity home = signIn();
        AppHost.runUntil(() -> adapter().getItemCount() == 6, 10000);
        View label = home.findViewById(R.id.fragment_orders_label_no_order);
        assertFalse(label.isShown());
        synchronized (mBackend) {
            for (JsonElement order : data().getAsJsonArray("orders")) {
                order.getAsJsonObject().addProperty("status", 0);
            }
        }
        SwipeRefreshLayout swipe = home.findViewById(R.id.fragment_order_swipe_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.runUntil(() -> adapter().getItemCount() == 0, 10000));
        assertTrue(label.isShown());
        assertFalse(swipe.isRefreshing());
    }

    /** Each fix is uploaded with the active-order flag; after 500 m driven the list reloads. */
    @Test
    public void fixesAreUploadedAndTheListReloadsAfter500Metres() throws Exception {
        signIn();
        AppHost.runUntil(() -> adapter().getItemCount() == 6, 10000);
        fix(40.1700, 0);
        assertTrue(AppHost.runUntil(() -> stored("lat") == 40.17, 10000));
        assertEquals(44.51, stored("lng"), 1e-9);
        assertEquals(0, stored("has_active_order"), 0);

        synchronized (mBackend) {
            JsonObject added = find("orders", 101).deepCopy();
            added.addProperty("id", 201);
            data().getAsJsonArray("orders").add(added);
        }
        fix(40.1727, 10);
        fix(40.1754, 20);
        assertTrue(AppHost.runUntil(() -> adapter().getDataSet().stream().anyMatch(o -> o.getId() == 201), 10000));
    }

    private HomeActivity signIn() {
        Activity splash = AppHost.launch(SplashActivity.class, null);
        LoginActivity login = AppHost.runUntilInFront(splash, LoginActivity.class, 10000);
        login.prepareToLogIn("091111111", "ani111");
        HomeActivity home = AppHost.runUntilInFront(login, HomeActivity.class, 10000);
        mList = home.findViewById(R.id.fragment_orders_recyclerview);
        return home;
    }

    private OrderListAdapter adapter() {
        return (OrderListAdapter) mList.getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A GPS fix at the latitude, the given seconds after the first. */
    private static void fix(double lat, int seconds) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(44.51);
        location.setAccuracy(5);
        location.setTime(1_700_000_000_000L + seconds * 1000L);
        location.setElapsedRealtimeNanos((1000L + seconds) * 1_000_000_000L);
        shadowOf((android.location.LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        AppHost.run(100);
    }

    /** Driver 1's stored value of the key, or -1. */
    private double stored(String key) {
        synchronized (mBackend) {
            JsonElement value = find("drivers", 1).get(key);
            return value == null ? -1 : value.getAsDouble();
        }
    }

    private JsonObject data() throws ReflectiveOperationException {
        Field data = BackendServer.class.getDeclaredField("mData");
        data.setAccessible(true);
        return (JsonObject) data.get(mBackend);
    }

    private JsonObject find(String array, int id) {
        try {
            for (JsonElement item : data().getAsJsonArray(array)) {
                if (item.getAsJsonObject().get("id").getAsInt() == id) {
                    return item.getAsJsonObject();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(array + " " + id);
    }
}
