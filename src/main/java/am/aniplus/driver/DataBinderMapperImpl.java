/*
 * Resolves a layout resource id and a root view to the binding object for that layout. Layout ids
 * are first turned into small local ids through a sparse table, then a switch checks the root
 * view's tag string and builds the matching binding, throwing when the tag is missing or does not
 * match. Two nested lookup tables go the other way, from tag string to layout id and from
 * binding-variable id to its name. A one-entry dependency list adds the base adapters mapper. All
 * tables are static and filled once in static initialisers, so instances hold no state of their
 * own.
 */
package am.aniplus.driver;

import am.aniplus.driver.databinding.ActivityCurrentOrderBindingImpl;
import am.aniplus.driver.databinding.ActivityHomeBindingImpl;
import am.aniplus.driver.databinding.ActivityLoginBindingImpl;
import am.aniplus.driver.databinding.ActivityOrderDetailsBindingImpl;
import am.aniplus.driver.databinding.ActivityOrdersHistoryDetailsBindingImpl;
import am.aniplus.driver.databinding.ActivityPaymentWebViewBindingImpl;
import am.aniplus.driver.databinding.ActivitySplashBindingImpl;
import am.aniplus.driver.databinding.AppBarBindingImpl;
import am.aniplus.driver.databinding.FragmentArrivedToOriginBindingImpl;
import am.aniplus.driver.databinding.FragmentFillWalletBindingImpl;
import am.aniplus.driver.databinding.FragmentFinishOrderBindingImpl;
import am.aniplus.driver.databinding.FragmentGoingToDestinationBindingImpl;
import am.aniplus.driver.databinding.FragmentGoingToOriginBindingImpl;
import am.aniplus.driver.databinding.FragmentOrdersBindingImpl;
import am.aniplus.driver.databinding.FragmentOrdersHistoryBindingImpl;
import am.aniplus.driver.databinding.FragmentTransactionsHistoryBindingImpl;
import am.aniplus.driver.databinding.LayoutCancelReasonBindingImpl;
import am.aniplus.driver.databinding.LayoutConfirmationPopupBindingImpl;
import am.aniplus.driver.databinding.LayoutFinanceParametersBindingImpl;
import am.aniplus.driver.databinding.LayoutInfoPopupBindingImpl;
import am.aniplus.driver.databinding.NavigationHeaderBindingImpl;
import am.aniplus.driver.databinding.NavigationMenuBindingImpl;
import am.aniplus.driver.databinding.NavigationMenuDarkModeBindingImpl;
import am.aniplus.driver.databinding.NavigationMenuScheduledOrderBindingImpl;
import am.aniplus.driver.databinding.RowCurrentOrderBindingImpl;
import am.aniplus.driver.databinding.RowOrderHistoryBindingImpl;
import am.aniplus.driver.databinding.RowScheduleOrderBindingImpl;
import am.aniplus.driver.databinding.RowTransactionHistoryBindingImpl;
import am.aniplus.driver.databinding.ViewLoadingPaginationBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 29 with none at 0, because SparseIntArray.get returns 0 for a key it
   * lacks and getDataBinder treats only values above 0 as known layouts.
   */
  private static final int LAYOUT_ACTIVITYCURRENTORDER = 1;

  private static final int LAYOUT_ACTIVITYHOME = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYORDERDETAILS = 4;

  private static final int LAYOUT_ACTIVITYORDERSHISTORYDETAILS = 5;

  private static final int LAYOUT_ACTIVITYPAYMENTWEBVIEW = 6;

  private static final int LAYOUT_ACTIVITYSPLASH = 7;

  /**
   * Numbering follows the alphabetical order of the layout names; the values only need to be
   * distinct, positive and equal to the matching switch cases below.
   */
  private static final int LAYOUT_APPBAR = 8;

  private static final int LAYOUT_FRAGMENTARRIVEDTOORIGIN = 9;

  private static final int LAYOUT_FRAGMENTFILLWALLET = 10;

  private static final int LAYOUT_FRAGMENTFINISHORDER = 11;

  private static final int LAYOUT_FRAGMENTGOINGTODESTINATION = 12;

  private static final int LAYOUT_FRAGMENTGOINGTOORIGIN = 13;

  private static final int LAYOUT_FRAGMENTORDERS = 14;

  private static final int LAYOUT_FRAGMENTORDERSHISTORY = 15;

  private static final int LAYOUT_FRAGMENTTRANSACTIONSHISTORY = 16;

  private static final int LAYOUT_LAYOUTCANCELREASON = 17;

  private static final int LAYOUT_LAYOUTCONFIRMATIONPOPUP = 18;

  private static final int LAYOUT_LAYOUTFINANCEPARAMETERS = 19;

  private static final int LAYOUT_LAYOUTINFOPOPUP = 20;

  private static final int LAYOUT_NAVIGATIONHEADER = 21;

  private static final int LAYOUT_NAVIGATIONMENU = 22;

  private static final int LAYOUT_NAVIGATIONMENUDARKMODE = 23;

  private static final int LAYOUT_NAVIGATIONMENUSCHEDULEDORDER = 24;

  private static final int LAYOUT_ROWCURRENTORDER = 25;

  private static final int LAYOUT_ROWORDERHISTORY = 26;

  private static final int LAYOUT_ROWSCHEDULEORDER = 27;

  private static final int LAYOUT_ROWTRANSACTIONHISTORY = 28;

  /**
   * 29 is both the highest local id and the number of layouts, which is why both lookup tables are
   * created with a capacity of 29.
   */
  private static final int LAYOUT_VIEWLOADINGPAGINATION = 29;

  /**
   * Keyed by R.layout resource id and valued by the local ids above; 29 is only the initial
   * capacity and matches the entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each put pairs a layout resource with its local id; a layout absent from this block counts
    // as unknown, and getDataBinder returns null for it instead of throwing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_current_order, LAYOUT_ACTIVITYCURRENTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_details, LAYOUT_ACTIVITYORDERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_orders_history_details, LAYOUT_ACTIVITYORDERSHISTORYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_web_view, LAYOUT_ACTIVITYPAYMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    // For example, R.layout.app_bar maps to 8, so its root view must carry the tag
    // layout/app_bar_0 in the switch below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_bar, LAYOUT_APPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_arrived_to_origin, LAYOUT_FRAGMENTARRIVEDTOORIGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fill_wallet, LAYOUT_FRAGMENTFILLWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finish_order, LAYOUT_FRAGMENTFINISHORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_going_to_destination, LAYOUT_FRAGMENTGOINGTODESTINATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_going_to_origin, LAYOUT_FRAGMENTGOINGTOORIGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_orders, LAYOUT_FRAGMENTORDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_orders_history, LAYOUT_FRAGMENTORDERSHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transactions_history, LAYOUT_FRAGMENTTRANSACTIONSHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_cancel_reason, LAYOUT_LAYOUTCANCELREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_confirmation_popup, LAYOUT_LAYOUTCONFIRMATIONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_finance_parameters, LAYOUT_LAYOUTFINANCEPARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_info_popup, LAYOUT_LAYOUTINFOPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_header, LAYOUT_NAVIGATIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu, LAYOUT_NAVIGATIONMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_dark_mode, LAYOUT_NAVIGATIONMENUDARKMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_menu_scheduled_order, LAYOUT_NAVIGATIONMENUSCHEDULEDORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_current_order, LAYOUT_ROWCURRENTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_order_history, LAYOUT_ROWORDERHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_schedule_order, LAYOUT_ROWSCHEDULEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_transaction_history, LAYOUT_ROWTRANSACTIONHISTORY);
    // Last entry, local id 29; the block runs once when the class is initialised, so the table is
    // complete before any getDataBinder call.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_loading_pagination, LAYOUT_VIEWLOADINGPAGINATION);
  }

  /**
   * Builds the binding for a single root view. Example: R.layout.activity_login gives local id 3,
   * the view's tag must equal layout/activity_login_0, and a new ActivityLoginBindingImpl is
   * returned; the same layout id with a view tagged layout/activity_home_0 throws
   * IllegalArgumentException instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 when layoutId is not one of the 29 listed layouts, which skips
    // straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views of other layouts need no tag to get the
      // null result.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is treated as an error rather than a miss: it
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name written as layout/<name>_0; equals is
      // called on the string literal, so a tag that is not an equal String fails the match and
      // reaches the throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCURRENTORDER: {
          if ("layout/activity_current_order_0".equals(tag)) {
            return new ActivityCurrentOrderBindingImpl(component, view);
          }
          // The message echoes the received tag, so a view inflated from a different layout
          // appears in the message by its own tag.
          throw new IllegalArgumentException("The tag for activity_current_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERDETAILS: {
          if ("layout/activity_order_details_0".equals(tag)) {
            return new ActivityOrderDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERSHISTORYDETAILS: {
          if ("layout/activity_orders_history_details_0".equals(tag)) {
            return new ActivityOrdersHistoryDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_orders_history_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTWEBVIEW: {
          if ("layout/activity_payment_web_view_0".equals(tag)) {
            return new ActivityPaymentWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBAR: {
          // A matching tag yields a new binding object on every call; nothing is cached between
          // calls.
          if ("layout/app_bar_0".equals(tag)) {
            return new AppBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARRIVEDTOORIGIN: {
          if ("layout/fragment_arrived_to_origin_0".equals(tag)) {
            return new FragmentArrivedToOriginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_arrived_to_origin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILLWALLET: {
          if ("layout/fragment_fill_wallet_0".equals(tag)) {
            return new FragmentFillWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fill_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINISHORDER: {
          if ("layout/fragment_finish_order_0".equals(tag)) {
            return new FragmentFinishOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finish_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGOINGTODESTINATION: {
          if ("layout/fragment_going_to_destination_0".equals(tag)) {
            return new FragmentGoingToDestinationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_going_to_destination is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGOINGTOORIGIN: {
          if ("layout/fragment_going_to_origin_0".equals(tag)) {
            return new FragmentGoingToOriginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_going_to_origin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERS: {
          // fragment_orders and fragment_orders_history share a prefix, but the full-string equals
          // keeps either tag from matching the other's case.
          if ("layout/fragment_orders_0".equals(tag)) {
            return new FragmentOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_orders is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERSHISTORY: {
          if ("layout/fragment_orders_history_0".equals(tag)) {
            return new FragmentOrdersHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_orders_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSACTIONSHISTORY: {
          if ("layout/fragment_transactions_history_0".equals(tag)) {
            return new FragmentTransactionsHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transactions_history is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCANCELREASON: {
          if ("layout/layout_cancel_reason_0".equals(tag)) {
            return new LayoutCancelReasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cancel_reason is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONFIRMATIONPOPUP: {
          if ("layout/layout_confirmation_popup_0".equals(tag)) {
            return new LayoutConfirmationPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_confirmation_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFINANCEPARAMETERS: {
          if ("layout/layout_finance_parameters_0".equals(tag)) {
            return new LayoutFinanceParametersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_finance_parameters is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINFOPOPUP: {
          if ("layout/layout_info_popup_0".equals(tag)) {
            return new LayoutInfoPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_info_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONHEADER: {
          if ("layout/navigation_header_0".equals(tag)) {
            return new NavigationHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_header is invalid. Received: " + tag);
        }
        // navigation_menu has two longer-named companions, each with its own case and exact tag; a
        // view tagged layout/navigation_menu_dark_mode_0 passed with the plain navigation_menu id
        // throws here.
        case  LAYOUT_NAVIGATIONMENU: {
          if ("layout/navigation_menu_0".equals(tag)) {
            return new NavigationMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUDARKMODE: {
          if ("layout/navigation_menu_dark_mode_0".equals(tag)) {
            return new NavigationMenuDarkModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_dark_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUSCHEDULEDORDER: {
          if ("layout/navigation_menu_scheduled_order_0".equals(tag)) {
            return new NavigationMenuScheduledOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_scheduled_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCURRENTORDER: {
          if ("layout/row_current_order_0".equals(tag)) {
            return new RowCurrentOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_current_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWORDERHISTORY: {
          if ("layout/row_order_history_0".equals(tag)) {
            return new RowOrderHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_order_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSCHEDULEORDER: {
          if ("layout/row_schedule_order_0".equals(tag)) {
            return new RowScheduleOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_schedule_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTRANSACTIONHISTORY: {
          if ("layout/row_transaction_history_0".equals(tag)) {
            return new RowTransactionHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_transaction_history is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADINGPAGINATION: {
          // Last case, local id 29; there is no default branch, yet every value reaching the
          // switch has a case, because the table holds only the ids 1 to 29.
          if ("layout/view_loading_pagination_0".equals(tag)) {
            return new ViewLoadingPaginationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_loading_pagination is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the table; callers get null rather than an
    // exception for layouts this mapper does not list.
    return null;
  }

  /**
   * Variant that takes several root views for one layout; only the first view's tag is looked at.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before the table is consulted, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] must carry a tag; the other elements of the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout with a tagged first view the method falls
      // through to return null; no layout here gets a binding through this path.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag string back into an R.layout id. Example: layout/fragment_finish_order_0 gives
   * R.layout.fragment_finish_order, which getDataBinder maps to local id 11 and so to
   * FragmentFinishOrderBindingImpl.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so that nested class is not
    // initialised by such a call.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initialises that nested class and fills its map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0 instead of unboxing null, which would throw NullPointerException; 0
    // is never a valid Android resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-variable id from BR to its name, for example 2 to order; ids other than 0, 1
   * and 2 give null, since SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below; a new list is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper has this class's simple name but lives in another package, hence
    // the fully qualified name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in its own nested class so the table is built only when convertBrIdToString first reads
   * it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three ids declared in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys and names mirror the constants in BR; an id added there without an entry here makes
      // convertBrIdToString return null for it.
      sKeys.put(0, "_all");
      sKeys.put(1, "historyOrderdeatails");
      sKeys.put(2, "order");
    }
  }

  /**
   * Holds the reverse of the tag checks in getDataBinder: each key is exactly the tag one switch
   * case accepts, valued by the layout id whose local id leads to that case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Example: layout/activity_current_order_0 maps to R.layout.activity_current_order, which
      // the sparse table turns into local id 1, whose case accepts this same tag.
      sKeys.put("layout/activity_current_order_0", R.layout.activity_current_order);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_order_details_0", R.layout.activity_order_details);
      sKeys.put("layout/activity_orders_history_details_0", R.layout.activity_orders_history_details);
      sKeys.put("layout/activity_payment_web_view_0", R.layout.activity_payment_web_view);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/app_bar_0", R.layout.app_bar);
      sKeys.put("layout/fragment_arrived_to_origin_0", R.layout.fragment_arrived_to_origin);
      sKeys.put("layout/fragment_fill_wallet_0", R.layout.fragment_fill_wallet);
      sKeys.put("layout/fragment_finish_order_0", R.layout.fragment_finish_order);
      sKeys.put("layout/fragment_going_to_destination_0", R.layout.fragment_going_to_destination);
      sKeys.put("layout/fragment_going_to_origin_0", R.layout.fragment_going_to_origin);
      sKeys.put("layout/fragment_orders_0", R.layout.fragment_orders);
      sKeys.put("layout/fragment_orders_history_0", R.layout.fragment_orders_history);
      sKeys.put("layout/fragment_transactions_history_0", R.layout.fragment_transactions_history);
      sKeys.put("layout/layout_cancel_reason_0", R.layout.layout_cancel_reason);
      sKeys.put("layout/layout_confirmation_popup_0", R.layout.layout_confirmation_popup);
      sKeys.put("layout/layout_finance_parameters_0", R.layout.layout_finance_parameters);
      sKeys.put("layout/layout_info_popup_0", R.layout.layout_info_popup);
      sKeys.put("layout/navigation_header_0", R.layout.navigation_header);
      sKeys.put("layout/navigation_menu_0", R.layout.navigation_menu);
      sKeys.put("layout/navigation_menu_dark_mode_0", R.layout.navigation_menu_dark_mode);
      sKeys.put("layout/navigation_menu_scheduled_order_0", R.layout.navigation_menu_scheduled_order);
      sKeys.put("layout/row_current_order_0", R.layout.row_current_order);
      sKeys.put("layout/row_order_history_0", R.layout.row_order_history);
      sKeys.put("layout/row_schedule_order_0", R.layout.row_schedule_order);
      sKeys.put("layout/row_transaction_history_0", R.layout.row_transaction_history);
      // Last of 29 entries, one per layout; the keys match the tags in the single-view
      // getDataBinder one for one, so a tag found here, passed back with its own view, leads to a
      // binding rather than an exception.
      sKeys.put("layout/view_loading_pagination_0", R.layout.view_loading_pagination);
    }
  }
}
