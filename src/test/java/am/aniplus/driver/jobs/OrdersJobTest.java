/*
 * Tests the available-orders list on the home screen against BackendServer. Setup starts the
 * backend, prepares the host and stops location updates, and teardown stops the backend. signIn
 * stores the list view in mList, which adapter() and the tests read, and stored reads driver 1's
 * fields from the server while holding its lock. The tests cover row contents and accepting, pull
 * to refresh with the empty label and a failed reload, and uploading fixes with a reload after 500
 * m.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.data;
import static am.aniplus.driver.AppHost.find;
import static am.aniplus.driver.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.adapters.OrderListAdapter;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;

import android.view.View;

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

/** The available-orders list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    private BackendServer mBackend;
    /**
     * Set only by signIn, so adapter() works only after signIn.
     */
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mBackend = AppHost.startBackend();
        AppHost.prepare();
        LocationManager.getInstance().stopLocationUpdates();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /**
     * Rows from the server with car type and schedule; the arrow opens accept, which opens the order;
     * a row bound to another order starts with accept closed.
     */
    @Test
    public void rowsShowTheOrdersAndAcceptOpensTheCurrentOrder() throws Exception {
        synchronized (mBackend) {
            // Driver 1's car type is set on the server before sign-in, so the first load already
            // sees it.
            find("drivers", 1).addProperty("driver_car_type_id", 3);
        }
        HomeActivity home = signIn();
        // Waits until two rows are laid out: row 0 is a current order and row 1 a scheduled one.
        AppHost.runUntil(() -> mList.getChildCount() > 1, 10000);
        View row = mList.getChildAt(0);
        View scheduled = mList.getChildAt(1);
        assertEquals(6, adapter().getItemCount());
        assertEquals("Republic Square, Yerevan", text(row, R.id.row_current_order_label_start_address));
        assertEquals("Car type: Economy", text(row, R.id.row_current_order_label_car_type));
        // The scheduled row shows the schedule title followed by "01.06 08:30".
        assertEquals(home.getString(R.string.schedule_title) + "01.06 08:30", text(scheduled, R.id.row_schedule_order_label_preliminary_order));
        assertEquals("Car type: Comfort", text(scheduled, R.id.row_schedule_order_label_car_type));

        View accept = row.findViewById(R.id.row_current_order_action_accept);
        // Accept stays hidden until the row's image is clicked.
        assertFalse(accept.isShown());
        row.findViewById(R.id.row_current_order_image).performClick();
        assertTrue(accept.isShown());
        // The same holder is bound to position 2, which must hide accept, then back to position 0,
        // where it has to be opened again.
        RecyclerView.ViewHolder holder = mList.getChildViewHolder(row);
        ((RecyclerView.Adapter) adapter()).bindViewHolder(holder, 2);
        assertFalse(accept.isShown());
        ((RecyclerView.Adapter) adapter()).bindViewHolder(holder, 0);
        row.findViewById(R.id.row_current_order_image).performClick();
        assertTrue(accept.isShown());
        accept.performClick();
        CurrentOrderActivity current = AppHost.runUntilInFront(home, CurrentOrderActivity.class, 10000);
        assertEquals(101, current.getIntent().getIntExtra("order_id", 0));
        synchronized (mBackend) {
            // The server now records driver 1 on order 101.
            assertEquals(1, find("orders", 101).get("driver_id").getAsInt());
        }
    }

    /** Pull to refresh reloads the list; with no orders left the empty label shows; a failed reload stops the spinner. */
    @Test
    public void pullToRefreshReloadsAndShowsTheEmptyLabel() throws Exception {
        HomeActivity home = signIn();
        AppHost.runUntil(() -> adapter().getItemCount() == 6, 10000);
        View label = home.findViewById(R.id.fragment_orders_label_no_order);
        assertFalse(label.isShown());
        synchronized (mBackend) {
            for (JsonElement order : data().getAsJsonArray("orders")) {
                // Status 0 on every order makes the next reload come back empty, which shows the
                // no-order label.
                order.getAsJsonObject().addProperty("status", 0);
            }
        }
        SwipeRefreshLayout swipe = home.findViewById(R.id.fragment_order_swipe_to_refresh);
        // Refresh is triggered by calling the layout's private mListener, read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.runUntil(() -> adapter().getItemCount() == 0, 10000));
        assertTrue(label.isShown());
        assertFalse(swipe.isRefreshing());

        // With the backend down, refresh starts the spinner and the failed reload must stop it.
        AppHost.stopBackend();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        assertTrue(AppHost.runUntil(() -> !swipe.isRefreshing(), 10000));
    }

    /** Each fix is uploaded with the active-order flag; after 500 m driven the list reloads. */
    @Test
    public void fixesAreUploadedAndTheListReloadsAfter500Metres() throws Exception {
        signIn();
        AppHost.runUntil(() -> adapter().getItemCount() == 6, 10000);
        AppHost.fix(40.1700, 44.51, 5, 1000);
        // stored gives -1 until the server has the key, so this waits for the first upload.
        assertTrue(AppHost.runUntil(() -> stored("lat") == 40.17, 10000));
        assertEquals(44.51, stored("lng"), 1e-9);
        // has_active_order is 0 because no order has been accepted.
        assertEquals(0, stored("has_active_order"), 0);

        synchronized (mBackend) {
            JsonObject added = find("orders", 101).deepCopy();
            added.addProperty("id", 201);
            data().getAsJsonArray("orders").add(added);
        }
        // Each step is 0.0027 degrees of latitude, about 300 m, so after both the driver has moved
        // about 600 m and passed the 500 m that reloads the list with order 201.
        AppHost.fix(40.1727, 44.51, 5, 1010);
        AppHost.fix(40.1754, 44.51, 5, 1020);
        assertTrue(AppHost.runUntil(() -> adapter().getDataSet().stream().anyMatch(o -> o.getId() == 201), 10000));
    }

    private HomeActivity signIn() {
        HomeActivity home = AppHost.logIn("091111111", "driver111");
        mList = home.findViewById(R.id.fragment_orders_recyclerview);
        return home;
    }

    private OrderListAdapter adapter() {
        return (OrderListAdapter) mList.getAdapter();
    }

    /** Driver 1's stored value of the key, or -1. */
    private double stored(String key) {
        synchronized (mBackend) {
            JsonElement value = find("drivers", 1).get(key);
            // A key the server has not stored yet gives -1.
            return value == null ? -1 : value.getAsDouble();
        }
    }
}
