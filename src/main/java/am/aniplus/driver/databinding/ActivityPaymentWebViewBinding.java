package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_payment_web_view: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityPaymentWebViewBinding extends ViewDataBinding {
    public final WebView activityPaymentWebView;

    protected ActivityPaymentWebViewBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        activityPaymentWebView = root.findViewById(R.id.activity_payment_web_view);
    }
}
