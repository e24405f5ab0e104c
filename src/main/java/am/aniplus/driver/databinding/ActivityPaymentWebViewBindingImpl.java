package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout activity_payment_web_view, which has no variables.
 */
public class ActivityPaymentWebViewBindingImpl extends ActivityPaymentWebViewBinding {
    public ActivityPaymentWebViewBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
