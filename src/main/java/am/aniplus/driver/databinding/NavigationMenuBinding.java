/*
 * Gives typed access to the views of layout navigation_menu that the code uses: the three
 * scheduled-order indicator images, the log-out view, the dark mode switch and the app version
 * label. Each is looked up once by id in the root at construction.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout navigation_menu: the views and included bindings the code uses, found by id in the root.
 */
public abstract class NavigationMenuBinding extends ViewDataBinding {
    public final ImageView navigationMenuScheduledOrderLayoutBlackView;
    public final ImageView navigationMenuScheduledOrderLayoutYellowView;
    public final ImageView navigationMenuScheduledOrderLayoutGreenView;
    public final View navigationMenuLogOutLabel;
    /**
     * Declared as the platform android.widget.Switch, so the view with this id must be that class
     * or a subclass, or the cast in the constructor throws.
     */
    public final Switch navigationMenuDarkModeSwitch;
    public final TextView navigationMenuAppVersionLabel;

    protected NavigationMenuBinding(DataBindingComponent component, View root) {
        // 0 observable fields are registered, so the switch state and the labels are only changed
        // through these fields.
        super(component, root, 0);
        navigationMenuScheduledOrderLayoutBlackView = root.findViewById(R.id.navigation_menu_scheduled_order_layout_black_view);
        navigationMenuScheduledOrderLayoutYellowView = root.findViewById(R.id.navigation_menu_scheduled_order_layout_yellow_view);
        navigationMenuScheduledOrderLayoutGreenView = root.findViewById(R.id.navigation_menu_scheduled_order_layout_green_view);
        navigationMenuLogOutLabel = root.findViewById(R.id.navigation_menu_log_out_label);
        navigationMenuDarkModeSwitch = root.findViewById(R.id.navigation_menu_dark_mode_switch);
        navigationMenuAppVersionLabel = root.findViewById(R.id.navigation_menu_app_version_label);
    }
}
