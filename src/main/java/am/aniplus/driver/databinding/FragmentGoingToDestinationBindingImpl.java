package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout fragment_going_to_destination, which has no variables.
 */
public class FragmentGoingToDestinationBindingImpl extends FragmentGoingToDestinationBinding {
    public FragmentGoingToDestinationBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
