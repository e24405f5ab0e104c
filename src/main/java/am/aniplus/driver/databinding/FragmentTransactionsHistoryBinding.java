/*
 * Exposes the swipe-to-refresh container and the RecyclerView of layout
 * fragment_transactions_history, each looked up once by id under the root at construction.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of layout fragment_transactions_history: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentTransactionsHistoryBinding extends ViewDataBinding {
    public final SwipeRefreshLayout fragmentTransactionHistorySwipe;
    public final RecyclerView fragmentTransactionsHistoryRecyclerview;

    protected FragmentTransactionsHistoryBinding(DataBindingComponent component, View root) {
        // A 0 observable-field count means this binding never refreshes the views itself; callers
        // drive both views through these fields.
        super(component, root, 0);
        fragmentTransactionHistorySwipe = root.findViewById(R.id.fragment_transaction_history_swipe);
        fragmentTransactionsHistoryRecyclerview = root.findViewById(R.id.fragment_transactions_history_recyclerview);
    }
}
