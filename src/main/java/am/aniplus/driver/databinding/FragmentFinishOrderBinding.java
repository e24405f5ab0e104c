package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_finish_order: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentFinishOrderBinding extends ViewDataBinding {
    public final LayoutFinanceParametersBinding financeParamsLayout;
    public final View actionBack;
    public final TextView labelAmount;

    protected FragmentFinishOrderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        financeParamsLayout = bindInclude(component, root, R.id.finance_params_layout, R.layout.layout_finance_parameters);
        actionBack = root.findViewById(R.id.action_back);
        labelAmount = root.findViewById(R.id.label_amount);
    }
}
