/*
 * Gives the order details screen typed access to its address, date and message labels, a separate
 * view, and back and accept actions, each looked up by id once in the constructor.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_order_details: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityOrderDetailsBinding extends ViewDataBinding {
    public final TextView activityOrderDetailsLabelStartAddress;
    public final TextView activityOrderDetailsLabelFinishAddress;
    public final TextView activityOrderDetailsLabelDate;
    /**
     * The message container and its label are separate fields, so the whole block can be shown or
     * hidden while the text is set on the label alone.
     */
    public final View activityOrderDetailsLayoutMessage;
    public final TextView activityOrderDetailsLabelMessage;
    /**
     * Held as a plain View, like the two actions below, so only View methods apply.
     */
    public final View activityOrderDetailsViewHorizontal;
    public final View activityOrderDetailsActionBack;
    public final View activityOrderDetailsActionAccept;

    protected ActivityOrderDetailsBinding(DataBindingComponent component, View root) {
        // The 0 is the count of observed fields for this binding, since the layout declares no
        // variables.
        super(component, root, 0);
        activityOrderDetailsLabelStartAddress = root.findViewById(R.id.activity_order_details_label_start_address);
        activityOrderDetailsLabelFinishAddress = root.findViewById(R.id.activity_order_details_label_finish_address);
        activityOrderDetailsLabelDate = root.findViewById(R.id.activity_order_details_label_date);
        activityOrderDetailsLayoutMessage = root.findViewById(R.id.activity_order_details_layout_message);
        activityOrderDetailsLabelMessage = root.findViewById(R.id.activity_order_details_label_message);
        activityOrderDetailsViewHorizontal = root.findViewById(R.id.activity_order_details_view_horizontal);
        activityOrderDetailsActionBack = root.findViewById(R.id.activity_order_details_action_back);
        activityOrderDetailsActionAccept = root.findViewById(R.id.activity_order_details_action_accept);
    }
}
