package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_info_popup: the views and included bindings the code uses, found by id in the root.
 */
public abstract class LayoutInfoPopupBinding extends ViewDataBinding {
    public final TextView layoutInfoPopupLabelMessage;
    public final View layoutInfoPopupActionOk;

    protected LayoutInfoPopupBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        layoutInfoPopupLabelMessage = root.findViewById(R.id.layout_info_popup_label_message);
        layoutInfoPopupActionOk = root.findViewById(R.id.layout_info_popup_action_ok);
    }
}
