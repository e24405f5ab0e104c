package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout layout_finance_parameters, which has no variables.
 */
public class LayoutFinanceParametersBindingImpl extends LayoutFinanceParametersBinding {
    public LayoutFinanceParametersBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
