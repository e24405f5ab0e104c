/*
 * Binding for navigation_menu_dark_mode that holds only the root view and declares no view fields.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout navigation_menu_dark_mode: the layout's root.
 */
public abstract class NavigationMenuDarkModeBinding extends ViewDataBinding {
    protected NavigationMenuDarkModeBinding(DataBindingComponent component, View root) {
        // 0 observable fields are passed to ViewDataBinding.
        super(component, root, 0);
    }
}
