/*
 * Gives typed access to the message label and the accept and cancel views of
 * layout_confirmation_popup, each found once by id in the root at construction.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_confirmation_popup: the views and included bindings the code uses, found by id in the root.
 */
public abstract class LayoutConfirmationPopupBinding extends ViewDataBinding {
    public final TextView layoutConfirmationPopupLabel;
    public final View layoutConfirmationPopupActionAccept;
    public final View layoutConfirmationPopupActionCancel;

    protected LayoutConfirmationPopupBinding(DataBindingComponent component, View root) {
        // No observable fields are registered, so the label text and any click handling are set by
        // the caller through these fields.
        super(component, root, 0);
        layoutConfirmationPopupLabel = root.findViewById(R.id.layout_confirmation_popup_label);
        layoutConfirmationPopupActionAccept = root.findViewById(R.id.layout_confirmation_popup_action_accept);
        layoutConfirmationPopupActionCancel = root.findViewById(R.id.layout_confirmation_popup_action_cancel);
    }
}
