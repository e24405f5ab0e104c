/*
 * Binding for the splash layout that exposes only its root view, with no variables and no child
 * lookups.
 */
package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_splash: the layout's root.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
    protected ActivitySplashBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
