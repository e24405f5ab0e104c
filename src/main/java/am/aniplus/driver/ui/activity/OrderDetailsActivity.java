/*
 * Shows one offered order and lets the driver accept it. The address, comment and date views are
 * filled from the parcelable "order" extra. Once the map has loaded, it places a pickup marker,
 * frames the driver and pickup point together, and draws a route. Accepting sends the order id to
 * the API. On success it opens CurrentOrderActivity with that id. A 400 reply, or a socket
 * "unavailable" event for the same id, shows a canceled dialog that leads back to HomeActivity.
 * Every step dereferences mOrder, so the launching intent must carry it.
 */
package am.aniplus.driver.ui.activity;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.ActivityOrderDetailsBinding;
import am.aniplus.driver.interfaces.SocketEventListener;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.socket.SocketManager;
import am.aniplus.driver.ui.dialog.WarningDialog;
import am.aniplus.driver.utils.mapUtils.MapsUtil;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrderDetailsActivity extends BaseGPSActivity implements OnMapReadyCallback, SocketEventListener, GoogleMap.OnMyLocationClickListener {

    /**
     * View binding set in onCreate before any other method runs; the network callbacks also use it
     * to re-enable the Accept button.
     */
    private ActivityOrderDetailsBinding mBinding;
    /**
     * Read once from the "order" extra. Its id is the one compared against socket events and sent
     * in the accept request.
     */
    private Order mOrder;

    /**
     * Stays null until onMapReady. The marker, camera and route steps read it only inside the
     * map-loaded callback.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_details);
        mOrder = getIntent().getParcelableExtra("order");
        setDetails();
        initMap();
        addActionListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SocketManager.getInstance().setDriverSocketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * The date label is first set to the creation date. For a scheduled order it is then replaced
     * by the schedule date; otherwise the label and its divider are hidden. The comment block
     * stays in its layout default visibility unless the comment is non-empty.
     */
    private void setDetails() {
        mBinding.activityOrderDetailsLabelStartAddress.setText(mOrder.getStartAddress());
        mBinding.activityOrderDetailsLabelFinishAddress.setText(mOrder.getFinishAddress());
        mBinding.activityOrderDetailsLabelDate.setText(mOrder.getDateCreated());
        if (mOrder.getComment() != null && !mOrder.getComment().isEmpty()) {
            mBinding.activityOrderDetailsLayoutMessage.setVisibility(View.VISIBLE);
            mBinding.activityOrderDetailsLabelMessage.setText(mOrder.getComment());
        }
        if (mOrder.isScheduleOrder()) {
            mBinding.activityOrderDetailsLabelDate.setText(mOrder.getScheduleDate());
        } else {
            hideDateLabel();
        }
    }

    private void hideDateLabel() {
        mBinding.activityOrderDetailsLabelDate.setVisibility(View.GONE);
        mBinding.activityOrderDetailsViewHorizontal.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Deferring all map work until tiles have loaded ensures the map has a measured size,
        // which the padded newLatLngBounds camera update needs.
        mMap.setOnMapLoadedCallback(() -> {
            avoidGoogleMapsCrashForAndroid5_1();
            addDestinationMarker();
            MapsUtil.configureMapSettings(mMap);
            configureMapCamera();
            drawRoute();
        });
    }

    private void avoidGoogleMapsCrashForAndroid5_1() {
        // Applies only on API 22, where the maximum zoom is capped at 16; every other version
        // keeps the default limit.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            mMap.setMaxZoomPreference(16);
        }
    }

    private void addDestinationMarker() {
        // The marker uses the order's start coordinates, the pickup point the driver heads to, not
        // the finish address.
        LatLng destination = new LatLng(mOrder.getStartLat(), mOrder.getStartLng());
        mMap.addMarker(new MarkerOptions().position(destination).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));
    }

    private void configureMapCamera() {
        // getZoomBounds reads the last location without a null check, so the camera is left
        // unchanged when no fix exists yet.
        if (LocationManager.getInstance().getLastLocation() == null) {
            return;
        }
        // Fits both points with 100 pixels of padding on each side so neither marker sits on the
        // map edge.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(getZoomBounds(), 100);
        mMap.animateCamera(cameraUpdate);
    }

    private void drawRoute() {
        // The route is drawn from the driver position handled inside MapsUtil to the same start
        // coordinates used for the marker.
        mMap.setOnMyLocationClickListener(this);
        LatLng destination = new LatLng(mOrder.getStartLat(), mOrder.getStartLng());
        MapsUtil.drawRoute(mMap, destination);
    }

    /**
     * Precondition: LocationManager has a non-null last location. The bounds always hold exactly
     * two points, driver and pickup.
     */
    private LatLngBounds getZoomBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Location driverLocation = LocationManager.getInstance().getLastLocation();
        builder.include(new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude()));
        builder.include(new LatLng(mOrder.getStartLat(), mOrder.getStartLng()));
        return builder.build();
    }

    private void addActionListener() {
        mBinding.activityOrderDetailsActionBack.setOnClickListener(v -> startInitialActivity(HomeActivity.class));
        mBinding.activityOrderDetailsActionAccept.setOnClickListener(v -> acceptOrder());
    }

    private void acceptOrder() {
        // handleConnectionAndLoading gates the request; when it returns false, nothing is sent and
        // the button stays enabled.
        if (!handleConnectionAndLoading()) {
            return;
        }
        // Disabled so repeated taps cannot send duplicate accept requests. Only the failure path
        // re-enables it, since success leaves the screen.
        mBinding.activityOrderDetailsActionAccept.setEnabled(false);
        ApiManager.getApiClient().acceptOrder(mOrder.getId()).enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
        }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult result) {
                hideLoading();
                openCurrentOrderActivity();
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                hideLoading();
                mBinding.activityOrderDetailsActionAccept.setEnabled(true);
                // A 400 reply is treated as the order no longer being available and shows the same
                // dialog as the socket event. Any other code shows the server message as a toast.
                if (code == 400) {
                    showOrderCanceledDialog();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void openCurrentOrderActivity() {
        // CLEAR_TOP drops activities above an existing CurrentOrderActivity in the task. The order
        // id is passed under "order_id", and finish removes this screen from the back stack.
        Intent intent = new Intent(getContext(), CurrentOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order_id", mOrder.getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onMyLocationClick(Location location) {
        // Ignores the Location the map passes in and centers on LocationManager's last fix at zoom
        // 18. It does nothing if there is no fix.
        Location driverLocation = LocationManager.getInstance().getLastLocation();
        if (driverLocation == null) {
            return;
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude()), 18.0F));
    }

    /**
     * Socket events
     */

    @Override
    public void onSocketConnected() {

    }

    @Override
    public void onNewOrderAvailable(int orderId) {
    }

    @Override
    public void onCurrentOrderCanceled(int orderId) {

    }

    @Override
    public void onOrderAssignedByAdmin(int orderId) {

    }

    @Override
    public void onOrderUnavailable(int orderId) {
        // Socket events about other orders are ignored; only the order shown here triggers the
        // dialog.
        if (orderId != mOrder.getId()) {
            return;
        }
        showOrderCanceledDialog();
    }

    @Override
    public void onHasOngoingOrder(int orderId) {

    }

    @Override
    public void onBackPressed() {
        startInitialActivity(HomeActivity.class);
    }

    private void showOrderCanceledDialog() {
        // Skips the dialog once the activity is finishing, because the dialog needs a live window.
        if (isFinishing()) {
            return;
        }
        // Posted to the UI thread because this is reached both from the network callback and from
        // the socket listener.
        runOnUiThread(() -> {
            WarningDialog dialog = new WarningDialog(getContext());
            dialog.setMessage(getString(R.string.order_canceled));
            dialog.setCallback(() -> startInitialActivity(HomeActivity.class));
            dialog.show();
        });
    }

    @Override
    public void onUserIsComing() {

    }
}
