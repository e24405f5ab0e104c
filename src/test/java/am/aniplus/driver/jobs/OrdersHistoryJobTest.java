/*
 * Tests the history tab on the home screen. Picked start and end dates filter a list that loads in
 * pages of 10, while the total and own amounts are shown from the first load. A refresh goes back
 * to the first page, and a page that failed while the backend was down is loaded by the next
 * request. The test then checks a row's details screen and its map dialog, that the picked dates
 * stay after a tab switch, and each payment type's label.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.adapters.OrderHistoryAdapter;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.OrdersHistoryDetailsActivity;
import am.aniplus.driver.ui.viewmodels.OrdersHistoryFragmentViewModel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Orders history. */
@RunWith(RobolectricTestRunner.class)
public class OrdersHistoryJobTest {

    @Rule
    public final TestRule mHost = AppHost.rule();

    /**
     * Picked dates filter the list, it pages (a page that failed is loaded next time) and refreshes,
     * a row opens its details and map, and the picked dates stay when the screen is shown again.
     */
    @Test
    public void datesPagesRefreshAndDetails() throws Exception {
        HomeActivity home = AppHost.logIn(LoginActivity.class, "091111111", "driver111");
        // Tab 1 is the history tab.
        AppHost.tab(home, 1).performClick();
        AppHost.runUntil(() -> home.findViewById(R.id.fragment_orders_history_recyclerview) != null, 10000);
        // The newest dialog after opening the tab is the loading dialog; the wait ends when it has
        // closed and the total is filled.
        Dialog loading = ShadowDialog.getLatestDialog();
        TextView total = home.findViewById(R.id.fragment_orders_history_label_total_amount);
        assertTrue(AppHost.runUntil(() -> !loading.isShowing() && total.length() > 0, 10000));
        // Before any date is picked the totals are filled but the list is empty.
        assertEquals("֏ 2400", total.getText().toString());
        assertEquals("֏ 2160", text(home, R.id.fragment_orders_history_label_own_amount));
        RecyclerView list = home.findViewById(R.id.fragment_orders_history_recyclerview);
        OrderHistoryAdapter adapter = (OrderHistoryAdapter) list.getAdapter();
        assertEquals(0, adapter.getItemCount());

        // DatePickerDialog months count from 0, so month 2 shows as "04.03.2025".
        pick(home, R.id.fragment_orders_history_action_start, 2025, 2, 4);
        assertEquals("04.03.2025", text(home, R.id.fragment_orders_history_action_start));
        // With the start date set, the first page has 10 rows.
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 10, 10000));
        pick(home, R.id.fragment_orders_history_action_until, 2025, 4, 1);
        assertEquals("01.05.2025", text(home, R.id.fragment_orders_history_action_until));
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 10, 10000));
        AppHost.run(300);
        // Scrolling to the last row asks for the next page, which brings an eleventh row.
        list.scrollToPosition(9);
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 11 && adapter.getItem(10) != null, 10000));
        // Row 0 is order 92 and row 10 is order 81.
        assertEquals(92, adapter.getItem(0).getId());
        assertEquals(81, adapter.getItem(10).getId());

        list.scrollToPosition(0);
        AppHost.run(300);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // Refresh is triggered by calling the layout's listener, read by reflection from its
        // private mListener field; it goes back to 10 rows and stops the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 10 && !swipe.isRefreshing(), 10000));

        // The view model comes from the home activity's provider, so it is the one feeding the
        // list.
        OrdersHistoryFragmentViewModel history = new ViewModelProvider(home).get(OrdersHistoryFragmentViewModel.class);
        // With the backend down this page request fails.
        AppHost.stopBackend();
        history.loadMore();
        AppHost.run(1000);
        AppHost.startBackend();
        // Driver 1 is signed in again on the restarted backend before the retry.
        AppHost.signInDriver1();
        history.loadMore();
        // The retry loads the page that failed, so order 81 again sits at row 10.
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 11, 10000));
        assertEquals(81, adapter.getItem(10).getId());

        // Lets the list settle so the holder at position 1 exists.
        AppHost.run(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        OrdersHistoryDetailsActivity details = AppHost.runUntilInFront(home, OrdersHistoryDetailsActivity.class, 10000);
        ImageView map = details.findViewById(R.id.fragment_orders_history_details_map);
        // The map image must have loaded before the details are checked.
        assertTrue(AppHost.runUntil(() -> map.getDrawable() != null, 10000));
        assertEquals("Cascade, Tamanyan St, Yerevan", text(details, R.id.fragment_orders_history_details_label_start_address));
        assertEquals("Zvartnots International Airport", text(details, R.id.fragment_orders_history_details_label_finish_address));
        assertEquals("10.04.2025 06:48", text(details, R.id.fragment_orders_history_details_label_date));
        assertEquals("2100 ֏", text(details, R.id.fragment_orders_history_details_label_total));
        assertEquals("14.8 km", text(details, R.id.fragment_orders_history_details_label_distance));
        assertEquals("3 min", text(details, R.id.fragment_orders_history_details_label_wait_time));
        assertEquals("Credit card", text(details, R.id.fragment_orders_history_details_label_payment_type));
        // Clicking the map must open a new dialog, not leave the earlier one as the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        map.performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppHost.tab(home, 0).performClick();
        AppHost.tab(home, 1).performClick();
        // Runs the pending fragment switch so the history views exist before their dates are read.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("04.03.2025", text(home, R.id.fragment_orders_history_action_start));
        assertEquals("01.05.2025", text(home, R.id.fragment_orders_history_action_until));
    }

    /** Rule: the payment type label of company, wallet and cash orders. */
    @Test
    public void paymentTypeLabels() {
        AppHost.logIn(LoginActivity.class, "091111111", "driver111");
        // Orders and labels pair by index: 92 Company, 93 Wallet, 90 Cash.
        int[] orders = {92, 93, 90};
        String[] labels = {"Company", "Wallet", "Cash"};
        for (int i = 0; i < orders.length; i++) {
            Activity details = AppHost.launch(OrdersHistoryDetailsActivity.class,
                    new Intent(AppHost.app(), OrdersHistoryDetailsActivity.class).putExtra("order_id", orders[i]));
            // Waits for the total label, filled by the same load as the payment type.
            AppHost.runUntil(() -> text(details, R.id.fragment_orders_history_details_label_total).length() > 0, 10000);
            assertEquals(labels[i], text(details, R.id.fragment_orders_history_details_label_payment_type));
        }
    }

    /**
     * Opens the date picker from the button, sets the date, confirms it and gives the screen 100
     * to react.
     */
    private static void pick(Activity activity, int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
    }
}
