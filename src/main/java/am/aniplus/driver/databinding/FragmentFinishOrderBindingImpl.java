package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout fragment_finish_order, which has no variables.
 */
public class FragmentFinishOrderBindingImpl extends FragmentFinishOrderBinding {
    public FragmentFinishOrderBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
