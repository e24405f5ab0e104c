/*
 * Logs driver 1 in through the login screen, opens the home tab at index 2 and checks the
 * transactions list. It covers the first page, loading the next page when the list is scrolled to
 * the end, and a pull to refresh that returns to the first page. Rows are compared as time, amount
 * and payment type joined by '|'.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Transactions history. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsJobTest {

    @Rule
    public final TestRule mHost = AppHost.rule();

    /** 15 rows a page, the next page at the end of the list, and pull to refresh back to page 1. */
    @Test
    public void pagesAndRefreshes() throws Exception {
        HomeActivity home = AppHost.logIn(LoginActivity.class, "091111111", "driver111");
        AppHost.tab(home, 2).performClick();
        // The list exists only once the tab's fragment is attached, so the test waits for it
        // before looking it up.
        AppHost.runUntil(() -> home.findViewById(R.id.fragment_transactions_history_recyclerview) != null, 10000);
        RecyclerView list = home.findViewById(R.id.fragment_transactions_history_recyclerview);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 15, 10000));
        // Gives the list time to lay out, so view holders exist for the visible rows.
        AppHost.run(300);
        assertEquals("01.05.2025 08:15|1500.0 ֏|Idram", row(list, 0));
        assertEquals("05.04.2025 17:45|2000.0 ֏|Credit card", row(list, 1));

        list.scrollToPosition(14);
        // Scrolling to the last row of the first page triggers the next request. The wait needs a
        // 16th item whose view type is not 0 before that row is read.
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 16 && adapter.getItemViewType(15) != 0, 10000));
        list.scrollToPosition(15);
        assertEquals("01.02.2025 10:00|1000.0 ֏|Credit card", row(list, 15));

        SwipeRefreshLayout swipe = home.findViewById(R.id.fragment_transaction_history_swipe);
        // The refresh listener is a private field, and calling it directly stands in for the drag
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list.scrollToPosition(0);
        AppHost.run(300);
        // setRefreshing(true) first puts the layout in the state a real pull leaves it in, so the
        // later check that it turned off shows the reload finished.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh the list holds only page 1 again, 15 items.
        assertTrue(AppHost.runUntil(() -> adapter.getItemCount() == 15 && !swipe.isRefreshing(), 10000));
    }

    private static String row(RecyclerView list, int position) {
        AppHost.run(300);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // scroll first and run(300) lets layout happen.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.transaction_history_item_label_time)).getText() + "|"
                + ((TextView) row.findViewById(R.id.transaction_history_item_label_cash)).getText() + "|"
                + ((TextView) row.findViewById(R.id.transaction_history_item_label_paymet_type)).getText();
    }
}
