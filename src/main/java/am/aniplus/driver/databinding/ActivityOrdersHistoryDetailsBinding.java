/*
 * Binds the history details screen: a toolbar with its menu view, a map image, and labels for the
 * trip's addresses, totals, timing and payment. Each view is found by id in the inflated root
 * once, while the binding is being constructed.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_orders_history_details: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityOrdersHistoryDetailsBinding extends ViewDataBinding {
    /**
     * toolbar and appBarMenu use the same ids as AppBarBinding, but here they are found directly
     * in this root rather than through an included binding.
     */
    public final Toolbar toolbar;
    public final View appBarMenu;
    /**
     * Typed as an ImageView, so the map is shown as an image.
     */
    public final ImageView fragmentOrdersHistoryDetailsMap;
    /**
     * The field names follow the layout ids, which carry a fragment_ prefix even though this is an
     * activity layout.
     */
    public final TextView fragmentOrdersHistoryDetailsLabelStartAddress;
    public final TextView fragmentOrdersHistoryDetailsLabelFinishAddress;
    public final TextView fragmentOrdersHistoryDetailsLabelTotal;
    public final TextView fragmentOrdersHistoryDetailsLabelDistance;
    public final TextView fragmentOrdersHistoryDetailsLabelWaitTime;
    public final TextView fragmentOrdersHistoryDetailsLabelDate;
    public final TextView fragmentOrdersHistoryDetailsLabelPaymentType;

    protected ActivityOrdersHistoryDetailsBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // A field whose id the root lacks is left null by findViewById, and nothing here checks
        // for that.
        toolbar = root.findViewById(R.id.toolbar);
        appBarMenu = root.findViewById(R.id.app_bar_menu);
        fragmentOrdersHistoryDetailsMap = root.findViewById(R.id.fragment_orders_history_details_map);
        fragmentOrdersHistoryDetailsLabelStartAddress = root.findViewById(R.id.fragment_orders_history_details_label_start_address);
        fragmentOrdersHistoryDetailsLabelFinishAddress = root.findViewById(R.id.fragment_orders_history_details_label_finish_address);
        fragmentOrdersHistoryDetailsLabelTotal = root.findViewById(R.id.fragment_orders_history_details_label_total);
        fragmentOrdersHistoryDetailsLabelDistance = root.findViewById(R.id.fragment_orders_history_details_label_distance);
        fragmentOrdersHistoryDetailsLabelWaitTime = root.findViewById(R.id.fragment_orders_history_details_label_wait_time);
        fragmentOrdersHistoryDetailsLabelDate = root.findViewById(R.id.fragment_orders_history_details_label_date);
        fragmentOrdersHistoryDetailsLabelPaymentType = root.findViewById(R.id.fragment_orders_history_details_label_payment_type);
    }
}
