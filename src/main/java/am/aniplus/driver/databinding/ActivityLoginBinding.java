/*
 * Typed references to the login screen's phone and password inputs, its login action and its
 * privacy-policy label, each found by id in the root.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_login: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    public final EditText activityLoginInputPhone;
    public final EditText activityLoginInputPassword;
    /**
     * Typed only as View, so callers can attach click listeners but no widget-specific methods are
     * available.
     */
    public final View activityLoginActionLogin;
    public final View activityPrivacyPolicyLabel;

    protected ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        activityLoginInputPhone = root.findViewById(R.id.activity_login_input_phone);
        activityLoginInputPassword = root.findViewById(R.id.activity_login_input_password);
        activityLoginActionLogin = root.findViewById(R.id.activity_login_action_login);
        activityPrivacyPolicyLabel = root.findViewById(R.id.activity_privacy_policy_label);
    }
}
