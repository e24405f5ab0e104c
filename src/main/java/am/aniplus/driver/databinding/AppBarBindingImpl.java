package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout app_bar, which has no variables.
 */
public class AppBarBindingImpl extends AppBarBinding {
    public AppBarBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
