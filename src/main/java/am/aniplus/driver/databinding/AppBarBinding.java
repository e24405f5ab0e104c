package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout app_bar: the views and included bindings the code uses, found by id in the root.
 */
public abstract class AppBarBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final Switch onlineOfflineState;
    public final View appBarMenu;
    public final View appBarActionExternalOrder;

    protected AppBarBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        onlineOfflineState = root.findViewById(R.id.online_offline_state);
        appBarMenu = root.findViewById(R.id.app_bar_menu);
        appBarActionExternalOrder = root.findViewById(R.id.app_bar_action_external_order);
    }
}
