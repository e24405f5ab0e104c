/*
 * Binding for navigation_menu_scheduled_order that holds only the root view, with no view fields.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout navigation_menu_scheduled_order: the layout's root.
 */
public abstract class NavigationMenuScheduledOrderBinding extends ViewDataBinding {
    protected NavigationMenuScheduledOrderBinding(DataBindingComponent component, View root) {
        // It registers 0 observable fields with ViewDataBinding.
        super(component, root, 0);
    }
}
