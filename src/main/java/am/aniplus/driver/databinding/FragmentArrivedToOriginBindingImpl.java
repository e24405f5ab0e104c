package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout fragment_arrived_to_origin, which has no variables.
 */
public class FragmentArrivedToOriginBindingImpl extends FragmentArrivedToOriginBinding {
    public FragmentArrivedToOriginBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
