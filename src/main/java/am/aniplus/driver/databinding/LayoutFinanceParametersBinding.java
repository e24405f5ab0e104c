/*
 * Typed references to the four views of layout_finance_parameters. FragmentFinishOrderBinding and
 * FragmentGoingToDestinationBinding reach this section through their financeParamsLayout field.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_finance_parameters: the views and included bindings the code uses, found by id in the root.
 */
public abstract class LayoutFinanceParametersBinding extends ViewDataBinding {
    public final TextView labelDistance;
    public final TextView labelPaymentType;
    public final TextView labelTime;
    public final ImageView paymentTypeImageView;

    protected LayoutFinanceParametersBinding(DataBindingComponent component, View root) {
        // The views are found under this section's own root, so their ids only need to be unique
        // within the included layout.
        super(component, root, 0);
        labelDistance = root.findViewById(R.id.label_distance);
        labelPaymentType = root.findViewById(R.id.label_payment_type);
        labelTime = root.findViewById(R.id.label_time);
        paymentTypeImageView = root.findViewById(R.id.payment_type_image_view);
    }
}
