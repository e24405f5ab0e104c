/*
 * Gives typed access to the fragment_orders_history views: the list, its swipe-to-refresh
 * container, the two range actions and the total and own amount labels. Each is found once by id
 * in the root during construction, and the layout has no variables or included bindings.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of layout fragment_orders_history: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentOrdersHistoryBinding extends ViewDataBinding {
    public final RecyclerView fragmentOrdersHistoryRecyclerview;
    public final SwipeRefreshLayout swipeContainer;
    public final TextView fragmentOrdersHistoryActionStart;
    public final TextView fragmentOrdersHistoryActionUntil;
    public final TextView fragmentOrdersHistoryLabelTotalAmount;
    public final TextView fragmentOrdersHistoryLabelOwnAmount;

    /**
     * Each assignment casts the found view to its field's declared type at run time, so a view of
     * another class under one of these ids throws ClassCastException, while a missing id leaves
     * the field null.
     */
    protected FragmentOrdersHistoryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        fragmentOrdersHistoryRecyclerview = root.findViewById(R.id.fragment_orders_history_recyclerview);
        swipeContainer = root.findViewById(R.id.swipe_container);
        fragmentOrdersHistoryActionStart = root.findViewById(R.id.fragment_orders_history_action_start);
        fragmentOrdersHistoryActionUntil = root.findViewById(R.id.fragment_orders_history_action_until);
        fragmentOrdersHistoryLabelTotalAmount = root.findViewById(R.id.fragment_orders_history_label_total_amount);
        fragmentOrdersHistoryLabelOwnAmount = root.findViewById(R.id.fragment_orders_history_label_own_amount);
    }
}
