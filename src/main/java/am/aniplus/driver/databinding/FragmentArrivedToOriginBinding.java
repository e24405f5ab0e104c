/*
 * Binds the arrival screen: a timer toggle and counter, several action views, an airport-mode
 * image, a schedule indicator, address labels and an amount label. Each is found by id once in the
 * constructor, and the finance parameters block is an included layout with its own
 * LayoutFinanceParametersBinding.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_arrived_to_origin: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentArrivedToOriginBinding extends ViewDataBinding {
    /**
     * Typed as a TextView rather than a plain View, so its text can be changed as well as its
     * click handling.
     */
    public final TextView actionTurnOnTimer;
    public final TextView labelTimeCounter;
    public final View actionCall;
    public final View actionCancel;
    public final View navigatorAction;
    public final View actionStart;
    /**
     * The included layout's own views are reached through this nested binding rather than being
     * looked up here.
     */
    public final LayoutFinanceParametersBinding financeParamsLayout;
    public final View commentAction;
    public final TextView scheduleOrderIndicatorLabel;
    /**
     * An ImageView, so image methods such as setImageResource are available on this action.
     */
    public final ImageView actionAirportMode;
    public final TextView labelStartAddress;
    public final TextView labelFinishAddress;
    public final TextView labelAmount;

    protected FragmentArrivedToOriginBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        actionTurnOnTimer = root.findViewById(R.id.action_turn_on_timer);
        labelTimeCounter = root.findViewById(R.id.label_time_counter);
        actionCall = root.findViewById(R.id.action_call);
        actionCancel = root.findViewById(R.id.action_cancel);
        navigatorAction = root.findViewById(R.id.navigator_action);
        actionStart = root.findViewById(R.id.action_start);
        // bindInclude takes both the include's id and its layout, so the nested binding matches
        // layout_finance_parameters.
        financeParamsLayout = bindInclude(component, root, R.id.finance_params_layout, R.layout.layout_finance_parameters);
        commentAction = root.findViewById(R.id.comment_action);
        scheduleOrderIndicatorLabel = root.findViewById(R.id.schedule_order_indicator_label);
        actionAirportMode = root.findViewById(R.id.action_airport_mode);
        labelStartAddress = root.findViewById(R.id.label_start_address);
        labelFinishAddress = root.findViewById(R.id.label_finish_address);
        labelAmount = root.findViewById(R.id.label_amount);
    }
}
