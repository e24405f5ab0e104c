/*
 * Binding for row_transaction_history that holds only the root view, with no view fields.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout row_transaction_history: the layout's root.
 */
public abstract class RowTransactionHistoryBinding extends ViewDataBinding {
    protected RowTransactionHistoryBinding(DataBindingComponent component, View root) {
        // It passes 0 observable fields to ViewDataBinding.
        super(component, root, 0);
    }
}
