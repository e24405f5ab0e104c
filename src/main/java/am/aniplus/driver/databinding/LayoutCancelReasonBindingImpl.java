package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout layout_cancel_reason, which has no variables.
 */
public class LayoutCancelReasonBindingImpl extends LayoutCancelReasonBinding {
    public LayoutCancelReasonBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
