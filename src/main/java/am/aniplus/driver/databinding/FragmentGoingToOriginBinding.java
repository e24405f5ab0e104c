/*
 * Gives typed access to the fragment_going_to_origin views the code uses: the call, navigator,
 * in-place, cancel and comment actions, the start and finish address labels and the schedule
 * indicator label. Each view is found once by id under the root at construction, and there are no
 * nested bindings.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_going_to_origin: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentGoingToOriginBinding extends ViewDataBinding {
    public final View actionCall;
    public final View navigatorAction;
    public final View actionInPlace;
    public final View actionCancel;
    public final TextView labelStartAddress;
    public final TextView labelFinishAddress;
    public final View commentAction;
    public final TextView scheduleOrderIndicatorLabel;

    protected FragmentGoingToOriginBinding(DataBindingComponent component, View root) {
        // The lookups run once here, and the final fields keep these view instances for the
        // binding's lifetime; a field is null if its id is missing from the layout.
        super(component, root, 0);
        actionCall = root.findViewById(R.id.action_call);
        navigatorAction = root.findViewById(R.id.navigator_action);
        actionInPlace = root.findViewById(R.id.action_in_place);
        actionCancel = root.findViewById(R.id.action_cancel);
        labelStartAddress = root.findViewById(R.id.label_start_address);
        labelFinishAddress = root.findViewById(R.id.label_finish_address);
        commentAction = root.findViewById(R.id.comment_action);
        scheduleOrderIndicatorLabel = root.findViewById(R.id.schedule_order_indicator_label);
    }
}
