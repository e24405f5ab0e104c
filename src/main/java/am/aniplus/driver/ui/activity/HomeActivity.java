/*
 * The driver's main screen: it hosts four tabbed fragments (orders, order history, transactions,
 * wallet top-up), a side drawer with driver details, a scheduled-order color choice, a dark-mode
 * switch and logout, and a toolbar with an online/offline switch and an outdoor-order button.
 * onCreate wires the views in a fixed order and shows the orders list. Tab taps, drawer actions
 * and back presses all go through the shared fragment back stack, which replaceFragment feeds and
 * selectCurrentTab reads. Online state and outdoor orders are sent to the server through
 * ApiManager, and each control is disabled while its request is in flight and re-enabled when it
 * ends. The device's push token is registered once per creation.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.classes.ImageCircleTransform;
import am.aniplus.driver.databinding.ActivityHomeBinding;
import am.aniplus.driver.databinding.NavigationHeaderBinding;
import am.aniplus.driver.helper.AddressHelper;
import am.aniplus.driver.helper.PermissionHelper;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.ui.fragment.FillWalletFragment;
import am.aniplus.driver.ui.fragment.OrdersFragment;
import am.aniplus.driver.ui.fragment.OrdersHistoryFragment;
import am.aniplus.driver.ui.fragment.TransactionsHistoryFragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HomeActivity extends BaseGPSActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    ActivityHomeBinding mBinding;

    private ActionBarDrawerToggle mDrawerToggle;

    private View mOrdersTab;
    private View mHistoryTab;
    private View mTransactionTab;
    private View mFillWalletTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before any of the calls below, since they all read views through
        // it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        setSwitchColor(mBinding.activityHomeToolbar.onlineOfflineState);
        // Must run before setListeners and the two hide methods, because it fills the tab fields
        // they use. The online switch is set checked here, before its listener is attached, so
        // creating the screen sends no online-state request.
        initializeTabItem();
        setListeners();
        hidePartnerDriverTabsIfNeeded();
        hideOutDoorOrderButtonIfNeeded();
        configureSideMenu();
        setSideMenuData();
        setApplicationVersion();
        replaceFragment(OrdersFragment.newInstance());
        prepareToRegisterDeviceToken();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so coming back to this screen from another
        // activity resets the flag too.
        LocationManager.getInstance().setHasActiveOrder(false);
    }

    //region INITIALIZATION

    private void initializeTabItem() {
        // The tab layout's first child is the strip that holds the tab views. Indexes 0 to 3 must
        // match the tab indexes used in selectCurrentTab.
        ViewGroup viewTabs = (ViewGroup) mBinding.activityHomeTabLayout.getChildAt(0);
        mOrdersTab = viewTabs.getChildAt(0);
        mHistoryTab = viewTabs.getChildAt(1);
        mTransactionTab = viewTabs.getChildAt(2);
        mFillWalletTab = viewTabs.getChildAt(3);
        setSupportActionBar(mBinding.activityHomeToolbar.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle is registered as a drawer listener so it tracks open and close.
        // onOptionsItemSelected also hands menu items to it first.
        mDrawerToggle = new ActionBarDrawerToggle(this, mBinding.activityHomeDrawerLayout, R.string.open, R.string.close);
        mBinding.activityHomeDrawerLayout.addDrawerListener(mDrawerToggle);
        mBinding.activityHomeToolbar.onlineOfflineState.setChecked(true);
    }

    private void setListeners() {
        mOrdersTab.setOnClickListener(this);
        mHistoryTab.setOnClickListener(this);
        mTransactionTab.setOnClickListener(this);
        mFillWalletTab.setOnClickListener(this);
        mBinding.activityHomeToolbar.appBarMenu.setOnClickListener(this);
        mBinding.activityHomeToolbar.onlineOfflineState.setOnCheckedChangeListener((buttonView, isChecked) -> changeDriverOnlineState(isChecked));
        mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView.setOnClickListener(this);
        mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView.setOnClickListener(this);
        mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView.setOnClickListener(this);
        mBinding.activityHomeNavigationMenu.navigationMenuLogOutLabel.setOnClickListener(this);
        mBinding.activityHomeToolbar.appBarActionExternalOrder.setOnClickListener(v -> {
            // Without location permission, only the permission request is made and the button
            // stays enabled. The driver has to tap again after granting it.
            if (PermissionHelper.isLocationPermissionGranted()) {
                // Prevent multiple request to create outdoor order
                mBinding.activityHomeToolbar.appBarActionExternalOrder.setEnabled(false);
                prepareToCreateOutdoorOrder();
            } else {
                PermissionHelper.requestLocationPermission(this);
            }
        });
    }

    private void hidePartnerDriverTabsIfNeeded() {
        // Drivers for whom isAniDriver returns true lose the wallet and transaction tabs. Other
        // drivers keep all four.
        if (Driver.getInstance().isAniDriver()) {
            mFillWalletTab.setVisibility(View.GONE);
            mTransactionTab.setVisibility(View.GONE);
        }
    }

    private void hideOutDoorOrderButtonIfNeeded() {
        // INVISIBLE rather than GONE, so the button keeps its place in the toolbar layout.
        if (!Driver.getInstance().isAniDriver()) {
            mBinding.activityHomeToolbar.appBarActionExternalOrder.setVisibility(View.INVISIBLE);
        }
    }

    private void configureSideMenu() {
        mBinding.activityHomeSideMenu.setNavigationItemSelectedListener(this);
        // Raised above sibling views in the drawer layout so the menu receives touches.
        mBinding.activityHomeSideMenu.bringToFront();

        //Handle schedule order selected view
        if (PreferenceHelper.getScheduleOrderColor() == R.color.colorGreen) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView);
        } else if (PreferenceHelper.getScheduleOrderColor() == R.color.colorPrimaryDark) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView);
        } else if (PreferenceHelper.getScheduleOrderColor() == R.color.colorBlack) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView);
        }
        configureSideMenuSwitch();
    }

    //Set logged driver data to side menu
    private void setSideMenuData() {
        // The header is the navigation view's first header view. It is bound here rather than
        // through the activity binding.
        NavigationHeaderBinding navigationHeaderBinding = NavigationHeaderBinding.bind(mBinding.activityHomeSideMenu.getHeaderView(0));
        navigationHeaderBinding.navigationHeaderLabelName.setText(Driver.getInstance().getFirstName());
        navigationHeaderBinding.navigationHeaderLabelLastName.setText(Driver.getInstance().getLastName());
        navigationHeaderBinding.navigationHeaderLabelRating.setText(String.valueOf(Driver.getInstance().getRating()));
        navigationHeaderBinding.navigationHeaderLabelCarNumber.setText(Driver.getInstance().getCarNumber());
        // Until the driver image loads, or if it fails, the placeholder is shown. The image is
        // drawn through ImageCircleTransform with the white color resource.
        Picasso.get().
                load(Driver.getInstance().getImageURL())
                .placeholder(R.drawable.user_image)
                .transform(new ImageCircleTransform(getContext(), R.color.colorWhite))
                .into(navigationHeaderBinding.navigationHeaderImage);
    }

    /**
     * Puts the checkbox on the given view and clears the other two, so only one color looks
     * selected. A view outside these three gets the checkbox without clearing anything.
     */
    private void changeViewDrawable(ImageView view) {
        view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checkbox));
        if (view == mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView) {
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView.setImageDrawable(null);
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView.setImageDrawable(null);
        } else if (view == mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView) {
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView.setImageDrawable(null);
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView.setImageDrawable(null);
        } else if (view == mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView) {
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView.setImageDrawable(null);
            mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView.setImageDrawable(null);
        }
    }

    private void configureSideMenuSwitch() {
        setSwitchColor(mBinding.activityHomeNavigationMenu.navigationMenuDarkModeSwitch);
        // The saved mode is restored before the listener is attached, so setting the switch here
        // does not call recreate again.
        if (PreferenceHelper.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            mBinding.activityHomeNavigationMenu.navigationMenuDarkModeSwitch.setChecked(true);
        }
        mBinding.activityHomeNavigationMenu.navigationMenuDarkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means dark: setDayNightMode(false) applies MODE_NIGHT_YES, and that
                // choice is saved so the switch comes up checked after the recreate.
                if (isChecked) {
                    setDayNightMode(false);
                    PreferenceHelper.saveThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    setDayNightMode(true);
                    PreferenceHelper.saveThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
            }
        });
    }

    private void setApplicationVersion() {
        try {
            // Skipped when the activity is finishing, for example while the day/night recreate is
            // under way.
            if (isFinishing()) {
                return;
            }
            String packageName = getPackageName();
            // getPackageInfo throws a checked exception if the package is not found, which the
            // catch below logs without changing the label.
            String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;

            String version = String.format(getString(R.string.app_version), versionName);
            mBinding.activityHomeNavigationMenu.navigationMenuAppVersionLabel.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region SUPPORT
    private void setDayNightMode(boolean isLightMode) {
        if (isLightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // The fade animation covers the window while recreate rebuilds the activity in the new
        // mode. onCreate then runs again and shows the orders fragment.
        getWindow().setWindowAnimations(R.style.WindowAnimationFadeInOut);
        recreate();
    }

    private void changeDriverOnlineState(boolean isDriverOnline) {
        if (handleConnectionAndLoading()) {
            // The switch stays disabled until the server answers, so the driver cannot send
            // overlapping state changes.
            mBinding.activityHomeToolbar.onlineOfflineState.setEnabled(false);
            ApiManager.getApiClient()
                    .setIsDriverActive(isDriverOnline ? 1 : 0)
                    .enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
                    }) {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                            hideLoading();
                            mBinding.activityHomeToolbar.onlineOfflineState.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            hideLoading();
                            // Back to the state the server still has, without sending it again.
                            mBinding.activityHomeToolbar.onlineOfflineState.setOnCheckedChangeListener(null);
                            mBinding.activityHomeToolbar.onlineOfflineState.setChecked(!isDriverOnline);
                            mBinding.activityHomeToolbar.onlineOfflineState.setOnCheckedChangeListener((buttonView, isChecked) -> changeDriverOnlineState(isChecked));
                            mBinding.activityHomeToolbar.onlineOfflineState.setEnabled(true);
                        }
                    });
        } else {
            mBinding.activityHomeToolbar.onlineOfflineState.setChecked(!isDriverOnline);
        }
    }
    //endregion

    //region REQUESTS

    private void prepareToCreateOutdoorOrder() {
        if (handleConnectionAndLoading()) {
            // The last known location from LocationManager may be null, for example before any fix
            // has arrived. In that case no order is made, and the loading state and the button are
            // reset.
            Location lastLocation = LocationManager.getInstance().getLastLocation();
            if (lastLocation != null) {
                // The address is looked up asynchronously. The order request uses that address
                // together with the coordinates of the same location object, so all three describe
                // one point.
                AddressHelper.getAddressFromCoordinates(lastLocation, address ->
                        requestToCreateOutDoorOrder(address,
                                lastLocation.getLatitude(),
                                lastLocation.getLongitude()));
            } else {
                hideLoading();
                // Each path that ends without sending a request re-enables the button, which the
                // click handler disabled, so the driver can try again.
                mBinding.activityHomeToolbar.appBarActionExternalOrder.setEnabled(true);

            }
        } else {
            mBinding.activityHomeToolbar.appBarActionExternalOrder.setEnabled(true);
        }
    }

    private void requestToCreateOutDoorOrder(String address, double lat, double lng) {
        // Connection and loading are checked again because the address lookup finishes later, and
        // the connection may have dropped in the meantime.
        if (handleConnectionAndLoading()) {
            ApiManager.getApiClient()
                    .createAnOrder(address, lat, lng)
                    .enqueue(new ApiCallback<Response.BookResponse>(new TypeToken<Response.BookResponse>() {
                    }) {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, Response.BookResponse response) {
                            hideLoading();
                            // The new order's id comes from the book in the response and is passed
                            // on to the order screen.
                            openCurrentOrderActivity(response.book.id);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            hideLoading();
                            mBinding.activityHomeToolbar.appBarActionExternalOrder.setEnabled(true);
                        }
                    });
        } else {
            mBinding.activityHomeToolbar.appBarActionExternalOrder.setEnabled(true);
        }

    }

    private void openCurrentOrderActivity(int orderId) {
        Intent intent = new Intent(this, CurrentOrderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        finish();
    }
    //endregion

    //region Firebase logic

    private void prepareToRegisterDeviceToken() {
        FirebaseMessaging
                .getInstance().getToken().addOnSuccessListener(token -> {
            // A null or empty token is never sent to the server.
            if (token != null && !token.isEmpty()) {
                registerDeviceToken(token);
            }

        });
    }

    private void setSwitchColor(Switch switchView) {
        // State lists match from first to last: a checked thumb is white, and the empty state set
        // matches anything else, so an unchecked thumb gets colorPrimaryDark. Swapping the two
        // entries would make every state match the empty set first.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.colorPrimaryDark)});
        // The tint goes on the unwrapped thumb drawable, so it acts directly on the drawable the
        // switch holds.
        DrawableCompat.setTintList(DrawableCompat.unwrap(switchView.getThumbDrawable()), colorStateList);
    }

    //endregion

    //region Register device for notifications.
    private void registerDeviceToken(String token) {
        ApiManager.getApiClient()
                .registerDevice(token, 0)
                .enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
                }) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                    }
                });

    }

    //endregion

    @Override
    public void onClick(View v) {
        // Views are dispatched by identity against the stored tabs and bound views. Each
        // scheduled-color view updates the checkbox, saves the matching color resource and
        // refreshes the orders list.
        if (mOrdersTab.equals(v)) {
            replaceFragment(OrdersFragment.newInstance());
        } else if (mHistoryTab.equals(v)) {
            replaceFragment(OrdersHistoryFragment.newInstance());
        } else if (mTransactionTab.equals(v)) {
            replaceFragment(TransactionsHistoryFragment.newInstance());
        } else if (mFillWalletTab.equals(v)) {
            replaceFragment(FillWalletFragment.newInstance());
        } else if (mBinding.activityHomeToolbar.appBarMenu.equals(v)) {
            openSideMenu();
        } else if (mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView.equals(v)) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutBlackView);
            PreferenceHelper.setScheduleOrderColor(R.color.colorBlack);
            updateOrderListIfNeeded();
        } else if (mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView.equals(v)) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutYellowView);
            PreferenceHelper.setScheduleOrderColor(R.color.colorPrimaryDark);
            updateOrderListIfNeeded();
        } else if (mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView.equals(v)) {
            changeViewDrawable(mBinding.activityHomeNavigationMenu.navigationMenuScheduledOrderLayoutGreenView);
            PreferenceHelper.setScheduleOrderColor(R.color.colorGreen);
            updateOrderListIfNeeded();
        } else if (mBinding.activityHomeNavigationMenu.navigationMenuLogOutLabel.equals(v)) {
            logOut();
        }
    }

    private void openSideMenu() {
        mBinding.activityHomeDrawerLayout.openDrawer(Gravity.START);
    }

    private void updateOrderListIfNeeded() {
        Fragment currentFragment = getTopFragment();
        // Only the orders list is reloaded, and only when it is the top fragment. When another tab
        // is on top, the new color is still saved to preferences.
        if (currentFragment instanceof OrdersFragment) {
            ((OrdersFragment) currentFragment).reloadOrderList();
        }
    }

    private void selectCurrentTab() {
        Fragment currentFragment = getTopFragment();
        TabLayout.Tab selectedTab;
        // Maps the top fragment back to its tab index. Anything else, including no fragment at
        // all, selects tab 3, the wallet tab.
        if (currentFragment instanceof OrdersFragment) {
            selectedTab = mBinding.activityHomeTabLayout.getTabAt(0);
        } else if (currentFragment instanceof OrdersHistoryFragment) {
            selectedTab = mBinding.activityHomeTabLayout.getTabAt(1);
        } else if (currentFragment instanceof TransactionsHistoryFragment) {
            selectedTab = mBinding.activityHomeTabLayout.getTabAt(2);
        } else {
            selectedTab = mBinding.activityHomeTabLayout.getTabAt(3);
        }

        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigation_menu_log_out) {
            logOut();
        }
        // Returning false keeps the item from being shown as selected. The logout item does its
        // work through logOut alone.
        return false;
    }

    private void logOut() {
        // Only the stored "token" entry is cleared. Location updates are stopped before the login
        // screen opens.
        PreferenceHelper.clear("token");
        LocationManager.getInstance().stopLocationUpdates();
        openLoginPage();
    }

    private void openLoginPage() {
        startInitialActivity(LoginActivity.class);
    }

    @Override
    public void onBackPressed() {
        if (mBinding.activityHomeDrawerLayout.isDrawerOpen(Gravity.START)) {
            mBinding.activityHomeDrawerLayout.closeDrawers();
        } else if (getBackStackFragmentsCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
            selectCurrentTab();
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name is used as both its tag and its back stack name.
        // Tapping the same tab twice adds two entries.
        fragmentTransaction.replace(R.id.activity_home_content_fragment, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
}
