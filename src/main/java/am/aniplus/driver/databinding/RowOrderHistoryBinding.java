/*
 * Abstract binding for row_order_history; its Impl looks up the row's labels itself and fills them
 * from the order variable.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout row_order_history: the layout's root.
 */
public abstract class RowOrderHistoryBinding extends ViewDataBinding {
    protected RowOrderHistoryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
