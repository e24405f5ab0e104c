/*
 * Gives typed access to the fragment_going_to_destination views the code uses, plus a nested
 * binding for the included finance-parameters section. Each view is looked up once by id under the
 * root while the binding is constructed. The layout declares no variables, so the binding does no
 * data binding of its own.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_going_to_destination: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentGoingToDestinationBinding extends ViewDataBinding {
    /**
     * Typed as LayoutFinanceParametersBinding, so the distance, payment type and time labels are
     * reached through this field rather than from this root.
     */
    public final LayoutFinanceParametersBinding financeParamsLayout;
    public final ImageView imageTurnOn;
    public final TextView actionTurnOnTimer;
    public final View actionCall;
    public final View actionCancel;
    public final View navigatorAction;
    public final View actionEnd;
    public final TextView labelAmount;

    protected FragmentGoingToDestinationBinding(DataBindingComponent component, View root) {
        // Passing 0 tells ViewDataBinding that this binding tracks no observable fields, so
        // nothing here re-binds on its own.
        super(component, root, 0);
        financeParamsLayout = bindInclude(component, root, R.id.finance_params_layout, R.layout.layout_finance_parameters);
        // findViewById returns null when the id is absent from the inflated layout, so every final
        // field here can be null for a layout variant that lacks that view.
        imageTurnOn = root.findViewById(R.id.image_turn_on);
        actionTurnOnTimer = root.findViewById(R.id.action_turn_on_timer);
        actionCall = root.findViewById(R.id.action_call);
        actionCancel = root.findViewById(R.id.action_cancel);
        navigatorAction = root.findViewById(R.id.navigator_action);
        actionEnd = root.findViewById(R.id.action_end);
        labelAmount = root.findViewById(R.id.label_amount);
    }
}
