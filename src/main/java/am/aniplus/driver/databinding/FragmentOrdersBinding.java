/*
 * Exposes the swipe-to-refresh container, the RecyclerView list and the no-order view of layout
 * fragment_orders, each found once by id in the root when the binding is built.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of layout fragment_orders: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentOrdersBinding extends ViewDataBinding {
    public final SwipeRefreshLayout fragmentOrderSwipeToRefresh;
    public final RecyclerView fragmentOrdersRecyclerview;
    public final View fragmentOrdersLabelNoOrder;

    protected FragmentOrdersBinding(DataBindingComponent component, View root) {
        // With 0 observable fields, ViewDataBinding has nothing to watch, so any change to these
        // views has to be made directly through the fields.
        super(component, root, 0);
        fragmentOrderSwipeToRefresh = root.findViewById(R.id.fragment_order_swipe_to_refresh);
        fragmentOrdersRecyclerview = root.findViewById(R.id.fragment_orders_recyclerview);
        fragmentOrdersLabelNoOrder = root.findViewById(R.id.fragment_orders_label_no_order);
    }
}
