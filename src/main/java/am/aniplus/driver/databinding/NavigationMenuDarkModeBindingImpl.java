package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout navigation_menu_dark_mode, which has no variables.
 */
public class NavigationMenuDarkModeBindingImpl extends NavigationMenuDarkModeBinding {
    public NavigationMenuDarkModeBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
