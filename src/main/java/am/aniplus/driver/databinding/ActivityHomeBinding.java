/*
 * Typed references to the home screen's views, each resolved once from the inflated root in the
 * constructor. Two of them are included layouts, bound through bindInclude to their own
 * AppBarBinding and NavigationMenuBinding so that their inner views can be reached as well.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout activity_home: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
    public final AppBarBinding activityHomeToolbar;
    public final TabLayout activityHomeTabLayout;
    public final DrawerLayout activityHomeDrawerLayout;
    public final NavigationView activityHomeSideMenu;
    public final NavigationMenuBinding activityHomeNavigationMenu;

    protected ActivityHomeBinding(DataBindingComponent component, View root) {
        // The 0 passed to super is the number of observed fields this binding tracks; the layout
        // has no variables.
        super(component, root, 0);
        activityHomeToolbar = bindInclude(component, root, R.id.activity_home_toolbar, R.layout.app_bar);
        // findViewById returns null for an id that the root does not contain, so such a field
        // would stay null.
        activityHomeTabLayout = root.findViewById(R.id.activity_home_tab_layout);
        activityHomeDrawerLayout = root.findViewById(R.id.activity_home_drawer_layout);
        activityHomeSideMenu = root.findViewById(R.id.activity_home_side_menu);
        activityHomeNavigationMenu = bindInclude(component, root, R.id.activity_home_navigation_menu, R.layout.navigation_menu);
    }
}
