/*
 * Binding for row_current_order that holds only the root view and declares no view fields.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout row_current_order: the layout's root.
 */
public abstract class RowCurrentOrderBinding extends ViewDataBinding {
    protected RowCurrentOrderBinding(DataBindingComponent component, View root) {
        // 0 observable fields are registered.
        super(component, root, 0);
    }
}
