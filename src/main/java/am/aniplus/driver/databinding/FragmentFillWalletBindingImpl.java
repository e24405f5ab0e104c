package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout fragment_fill_wallet, which has no variables.
 */
public class FragmentFillWalletBindingImpl extends FragmentFillWalletBinding {
    public FragmentFillWalletBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
