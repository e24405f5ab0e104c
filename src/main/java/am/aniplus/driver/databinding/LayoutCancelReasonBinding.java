package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_cancel_reason: the views and included bindings the code uses, found by id in the root.
 */
public abstract class LayoutCancelReasonBinding extends ViewDataBinding {
    public final View layoutCancelReasonActionAccept;
    public final RadioGroup layoutCancelReasonRadioGroup;
    public final View layoutCancelReasonBack;

    protected LayoutCancelReasonBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        layoutCancelReasonActionAccept = root.findViewById(R.id.layout_cancel_reason_action_accept);
        layoutCancelReasonRadioGroup = root.findViewById(R.id.layout_cancel_reason_radio_group);
        layoutCancelReasonBack = root.findViewById(R.id.layout_cancel_reason_back);
    }
}
