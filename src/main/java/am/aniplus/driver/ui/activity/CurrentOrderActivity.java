/*
 * Screen for the driver's ongoing order, identified by the "order_id" intent extra. A view model
 * built for that id exposes the order details as LiveData; each emitted value selects the fragment
 * for the order's status and starts or stops the tachometer service. Socket events for a
 * cancellation or an approaching customer arrive off the main thread and are posted to it, and a
 * cancellation is written into the repository's LiveData so it reaches the same observer.
 * Fragments call back through the listener interface to cancel the order, call the customer, open
 * a navigation app or return home, and each exit to home clears bill data first.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.ActivityCurrentOrderBinding;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.factory.CurrentOrderViewModelFactory;
import am.aniplus.driver.helper.PermissionHelper;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.interfaces.SocketEventListener;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;
import am.aniplus.driver.service.TachometerService;
import am.aniplus.driver.socket.SocketManager;
import am.aniplus.driver.ui.dialog.CancelOrderDialog;
import am.aniplus.driver.ui.dialog.WarningDialog;
import am.aniplus.driver.ui.fragment.ongoingOrder.ArrivedToOriginFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.GoesToDestinationFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.GoesToOriginFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.OrderFinishFragment;
import am.aniplus.driver.ui.viewmodels.CurrentOrderActivityViewModel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CurrentOrderActivity extends BaseGPSActivity implements
    OnFragmentTransactionListener,
    SocketEventListener {

    /**
     * Order id from the launching intent, or -1 when the extra is missing; it is used for the view
     * model, fragments, service, API calls and the filtering of socket events.
     */
    private int mOrderId;
    private CurrentOrderActivityViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getIntent().getIntExtra("order_id", -1);
        ActivityCurrentOrderBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_current_order);

        Glide.with(getBaseContext()).load(R.drawable.loading).into(binding.imageViewLoading);

        CurrentOrderViewModelFactory factory = new CurrentOrderViewModelFactory(mOrderId);
        // The factory passes the order id into the view model; because the activity is the owner,
        // the same instance is returned across configuration changes.
        mViewModel = new ViewModelProvider(this, factory).get(CurrentOrderActivityViewModel.class);

        registerOrderDetailsObservable();
    }

    private void registerOrderDetailsObservable() {
        Observer<OrderDetails> orderDetailsObserver = orderDetails -> {
            // Runs on each new value, so a status repeated by a refetch replaces the fragment with
            // a fresh instance of the same type.
            displayProperFragment(orderDetails.getOrderStatus());
        };
        mViewModel.getOrderDetails().observe(this, orderDetailsObserver);
    }

    private void displayProperFragment(OrderStatus orderStatus) {
        // Statuses not listed leave the current fragment and the service as they are. Only the
        // trip to the destination marks LocationManager as having an active order.
        switch (orderStatus) {
            case PathToClient:
                replaceFragment(GoesToOriginFragment.newInstance(mOrderId));
                startTachometerService();
                break;
            case WaitingForClient:
                replaceFragment(ArrivedToOriginFragment.newInstance(mOrderId));
                startTachometerService();
                break;
            case PathToTargetedAddress:
                replaceFragment(GoesToDestinationFragment.newInstance(mOrderId));
                LocationManager.getInstance().setHasActiveOrder(true);
                startTachometerService();
                break;
            case Finished:
                replaceFragment(OrderFinishFragment.newInstance(mOrderId));
                stopTachometerService();
                break;
            case Canceled:
                showOrderCanceledDialog();
                stopTachometerService();
                break;
        }
    }

    private void startTachometerService() {
        // The static running flag keeps repeated status emissions from starting the service again.
        // On API 26 and later startForegroundService is used, which requires the service to call
        // startForeground soon after it starts.
        if (TachometerService.isRunning) return;
        Intent tachometerIntent = new Intent(this, TachometerService.class);
        tachometerIntent.putExtra(TachometerService.KEY_ORDER_ID, mOrderId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(tachometerIntent);
        } else {
            startService(tachometerIntent);
        }
    }

    private void stopTachometerService() {
        Intent tachometerIntent = new Intent(this, TachometerService.class);
        this.stopService(tachometerIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SocketManager.getInstance().setDriverSocketListener(this);
    }

    @Override
    public void onSocketConnected() {

    }

    @Override
    public void onHasOngoingOrder(int id) {
    }

    @Override
    public void onNewOrderAvailable(int id) {}

    @Override
    public void onOrderUnavailable(int id) {}

    @Override
    public void onOrderAssignedByAdmin(int orderId) {

    }

    @Override
    protected void onConnectionEstablished() {
        super.onConnectionEstablished();
        // After an outage the order details are fetched again, and the observer then shows the
        // fragment matching the current status.
        mViewModel.fetchOrderDetails();
    }

    private void replaceFragment(Fragment targetFragment) {
        // The simple class name is the tag, so getFragmentByTag can find the shown fragment.
        // commitAllowingStateLoss lets the swap run even after the state has been saved, at the
        // cost of it not being restored.
        String newFragmentTag = targetFragment.getClass().getSimpleName();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.current_activity_home, targetFragment, newFragmentTag);
        transaction.commitAllowingStateLoss();
    }

    private void callToTheUser() {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission, which callClient checks
        // before reaching here.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + getOrderDetails().getPhone()));
        startActivity(phoneIntent);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a denial where no rationale should be shown, for example after the user chose not to
        // be asked again, the app settings page opens so the permission can be granted there.
        if (requestCode == PermissionHelper.REQUEST_PHONE_CALL) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callToTheUser();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                openPhoneSettingPage();
            }
        }
    }

    private void showOrderCancelReasonDialog() {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(getContext());
        cancelOrderDialog.setCallback(this::requestToCancelOrder);
        cancelOrderDialog.show();
    }

    public void requestToCancelOrder(String reason) {
        // The request runs asynchronously: on success the tachometer stops and the app returns
        // home, and on failure the base callback runs and then the server's message is shown in a
        // long toast.
        Call<ResponseBody> call = ApiManager.getApiClient().cancelOrder(mOrderId, reason);
        call.enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
        }) {

            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult data) {
                stopTachometerService();
                openHomeActivity();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                Toast.makeText(CurrentOrderActivity.this.getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    public OrderDetails getOrderDetails() {
        // Reads the latest value the shared repository holds for this order id, which can be null;
        // callers below check for that before using it.
        return OrderDetailsRepo.getInstance().getOrderDetails(mOrderId).getValue();
    }

    /***
     * Fragments' Callback
     */

    @Override
    public void showCancelDialog() {
        showOrderCancelReasonDialog();
    }

    @Override
    public void callClient() {
        if (PermissionHelper.isPhoneCallPermissionGranted()) {
            callToTheUser();
        } else {
            PermissionHelper.requestPhoneCallPermissions(this);
        }
    }

    @Override
    public void showNavigatorPicker() {
        if (getOrderDetails() == null) {
            return;
        }

        Uri uri = getProperUriForNavigator();
        if (uri == null) {
            return;
        }

        Intent launchNavigator = new Intent(Intent.ACTION_VIEW, uri);
        Intent chooser = Intent.createChooser(launchNavigator, getString(R.string.choose_map));
        // The check uses the plain view intent rather than the chooser, because a chooser intent
        // always resolves; with no map app installed nothing is launched.
        if (launchNavigator.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    private Uri getProperUriForNavigator() {
        String geoLocation = "geo:";
        String driverLocationQuery = "";

        // The target is the pickup point while heading to or waiting for the customer, fixed
        // coordinates for airport orders, and otherwise the finish point when both its coordinates
        // are set. For example, start 40.1,44.5 gives geo:40.1,44.5?q=40.1%2C44.5&z=10, since
        // Uri.encode escapes the comma; with no target the URI is geo:?q=&z=10.
        if (getOrderDetails().getOrderStatus() == OrderStatus.PathToClient
            || getOrderDetails().getOrderStatus() == OrderStatus.WaitingForClient) {

            geoLocation += getOrderDetails().getStartLat() + "," + getOrderDetails().getStartLng();
            driverLocationQuery += getOrderDetails().getStartLat() + "," + getOrderDetails().getStartLng();

        } else if (getOrderDetails().isAirportOrder()) {
            geoLocation = "geo:40.1491782,44.3988571";
            driverLocationQuery = "40.1491782,44.3988571";

        } else if (getOrderDetails().getFinishLat() != null && getOrderDetails().getFinishLng() != null) {
            geoLocation += getOrderDetails().getFinishLat() + "," + getOrderDetails().getFinishLng();
            driverLocationQuery += getOrderDetails().getFinishLat() + "," + getOrderDetails().getFinishLng();
        }

        return Uri.parse(geoLocation + "?q=" + Uri.encode(driverLocationQuery) + "&z=10");
    }

    @Override
    protected void onConnectionLost() {
        super.onConnectionLost();
    }

    @Override
    public void onReturnToOrderList() {
        openHomeActivity();
    }

    @Override
    public void onCurrentOrderCanceled(int orderId) {
        // Events for other orders are ignored, and the update is posted to the main thread because
        // LiveData.setValue must run there.
        if (orderId != mOrderId) return;

        runOnUiThread(this::setOrderCancelledStatus);
    }

    private void setOrderCancelledStatus() {
        MutableLiveData<OrderDetails> liveOrderDetails = OrderDetailsRepo.getInstance().getOrderDetails(mOrderId);
        if (liveOrderDetails == null || liveOrderDetails.getValue() == null) return;

        OrderDetails orderDetails = liveOrderDetails.getValue();
        // The same object is changed and set again so that observers run; the observer then shows
        // the cancel dialog and stops the tachometer.
        orderDetails.setOrderStatus(OrderStatus.Canceled);
        liveOrderDetails.setValue(orderDetails);
    }

    @Override
    public void onUserIsComing(){
        runOnUiThread(this::showUserIsComingDialog);
    }

    private void showUserIsComingDialog(){
        // Skipped while finishing so that no dialog is attached to a closing window; the dialog's
        // callback is empty.
        if (isFinishing()) return;
        WarningDialog warningDialog = new WarningDialog(getContext());
        warningDialog.setMessage(getString(R.string.user_is_coming));
        warningDialog.setCallback(() -> {

        });
        warningDialog.show();
    }

    //////////////////////////////////////
    ////  Back Button Related Methods ////
    //////////////////////////////////////
    @Override
    public void onBackPressed() {
        // Back is ignored until the details are loaded and the order is finished; only then does
        // it go home.
        if (getOrderDetails() == null) {
            return;
        }
        if (getOrderDetails().getOrderStatus() != OrderStatus.Finished) {
            return;
        }
        openHomeActivity();
    }

    private void showOrderCanceledDialog(){
        WarningDialog warningDialog = new WarningDialog(getContext());
        warningDialog.setMessage(getString(R.string.order_canceled));
        warningDialog.setCallback(this::openHomeActivity);
        warningDialog.show();
    }

    private void openHomeActivity() {
        // Bill data is cleared before the relaunch, and startInitialActivity then finishes this
        // activity.
        OrderBillManager.clearData();
        startInitialActivity(HomeActivity.class);
    }
}
