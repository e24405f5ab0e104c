/*
 * Binding for view_loading_pagination that holds only the root view and declares no view fields.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_loading_pagination: the layout's root.
 */
public abstract class ViewLoadingPaginationBinding extends ViewDataBinding {
    protected ViewLoadingPaginationBinding(DataBindingComponent component, View root) {
        // 0 observable fields are registered with ViewDataBinding.
        super(component, root, 0);
    }
}
