/*
 * Binds the wallet top-up screen's two payment actions, its amount input and an amount label, each
 * found by id in the root as the binding is constructed.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_fill_wallet: the views and included bindings the code uses, found by id in the root.
 */
public abstract class FragmentFillWalletBinding extends ViewDataBinding {
    public final View fragmentFillWalletActionAmeriaBank;
    /**
     * Both payment choices are plain Views, so only click handling and visibility apply to them.
     */
    public final View fragmentFillWalletActionIdram;
    /**
     * An EditText, so the amount is read as text, which matches fillWallet taking amount as a
     * String.
     */
    public final EditText fragmentFillWalletInputAmount;
    public final TextView fragmentFillWalletLabelAmount;

    protected FragmentFillWalletBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        fragmentFillWalletActionAmeriaBank = root.findViewById(R.id.fragment_fill_wallet_action_ameria_bank);
        fragmentFillWalletActionIdram = root.findViewById(R.id.fragment_fill_wallet_action_idram);
        fragmentFillWalletInputAmount = root.findViewById(R.id.fragment_fill_wallet_input_amount);
        fragmentFillWalletLabelAmount = root.findViewById(R.id.fragment_fill_wallet_label_amount);
    }
}
