/*
 * Shows the map and the order's addresses while the driver heads to the pickup point, and reports
 * arrival to the server. The map is requested once the activity is created. The order details
 * observer is registered only from the map's loaded callback, so setOrderDetails can rely on mMap
 * being set. Each details delivery clears the map, adds the pickup marker, frames the pickup point
 * together with the driver's last location, and draws a route to the pickup. Tapping the in-place
 * button sends the waiting status, and on success the order moves to WaitingForClient through
 * updateLiveData.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentGoingToOriginBinding;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.utils.DateFormatUtil;
import am.aniplus.driver.utils.DrawableUtils;
import am.aniplus.driver.utils.mapUtils.MapsUtil;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class GoesToOriginFragment extends BaseOrderFragment implements OnMapReadyCallback, GoogleMap.OnMyLocationClickListener {
    /**
     * Set in onMapReady and used by every map method. setOrderDetails needs it non-null, which is
     * why the details observer is registered only after the map has loaded.
     */
    private GoogleMap mMap;

    private FragmentGoingToOriginBinding mBinding;

    public static GoesToOriginFragment newInstance(int orderId) {
        GoesToOriginFragment fragment = new GoesToOriginFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentTransactionListener) {
            mOnFragmentListener = (OnFragmentTransactionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentTransactionListener");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_going_to_origin, null, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set on every onStart; setting them again only replaces the earlier ones.
        setListenersOnBottomViews();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // If the layout holds no map fragment, getMapAsync is never called. The details observer
        // is then never registered and the labels stay unfilled.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    private void setListenersOnBottomViews() {
        mBinding.actionCall.setOnClickListener(v -> callClient());

        mBinding.navigatorAction.setOnClickListener(v -> showNavigationPicker());

        mBinding.actionInPlace.setOnClickListener(v -> requestToSetStatusInPlace());

        mBinding.actionCancel.setOnClickListener(v -> showCancelDialog());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        mMap.setOnMapLoadedCallback(() -> {
            // The map can finish loading after this view is gone (the order moved on); then
            // there is no view to observe for.
            if (getView() == null) {
                return;
            }
            // On Android 5.1 only, the zoom is capped at 16 before the shared map settings are
            // applied.
            avoidGoogleMapsCrashForAndroid5_1();
            MapsUtil.configureMapSettings(mMap);
            registerOrderDetailObserver();
        });
    }

    private void avoidGoogleMapsCrashForAndroid5_1() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
            mMap.setMaxZoomPreference(16);
    }

    @Override
    public void setOrderDetails(OrderDetails orderDetails) {
        mBinding.labelStartAddress.setText(orderDetails.getStartAddress());

        if (!orderDetails.getFinishAddress().isEmpty()) {
            mBinding.labelFinishAddress.setText(orderDetails.getFinishAddress());
        } else {
            mBinding.labelFinishAddress.setText(getString(R.string.no_address));
        }

        if (orderDetails.getComment() != null && !orderDetails.getComment().isEmpty()) {
            mBinding.commentAction.setVisibility(View.VISIBLE);
            mBinding.commentAction.setOnClickListener(v -> showMessage(orderDetails.getComment()));
        }

        if (orderDetails.isScheduleOrder()) {
            DrawableUtils.setScheduleOrderColor(mBinding.scheduleOrderIndicatorLabel);
            mBinding.scheduleOrderIndicatorLabel.setVisibility(View.VISIBLE);
            // The label is the schedule title followed directly by the reformatted schedule date,
            // with no separator added here.
            mBinding.scheduleOrderIndicatorLabel.setText(String.format("%s%s", getString(R.string.schedule_title), DateFormatUtil.reformatDate(orderDetails.getScheduleOrderDate())));
        }

        // Each details update draws the marker and route anew on a cleared map.
        mMap.clear();
        addDestinationMarker(orderDetails);
        configureMapCamera(orderDetails);
        drawRoute(orderDetails);
    }

    private void addDestinationMarker(OrderDetails orderDetails) {
        // Despite the method name, the marker is placed at the order's start point, which is where
        // this screen leads the driver.
        LatLng latLng = new LatLng(orderDetails.getStartLat(), orderDetails.getStartLng());
        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)));
    }

    private void configureMapCamera(OrderDetails orderDetails) {
        // The padding of 100 pixels keeps the marker and the driver's position off the map edges.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                getZoomBounds(orderDetails),
                100
        );
        mMap.animateCamera(cameraUpdate);
    }

    private void drawRoute(OrderDetails orderDetails) {
        // The my-location click listener is set again on each update. A click zooms to the tapped
        // location at level 18.
        mMap.setOnMyLocationClickListener(this);
        MapsUtil.drawRoute(mMap, new LatLng(orderDetails.getStartLat(), orderDetails.getStartLng()));
    }

    /**
     * The bounds always include the start point. They include the driver's position only when
     * LocationManager has a last location; otherwise the box covers just the start point.
     */
    private LatLngBounds getZoomBounds(OrderDetails orderDetails) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(new LatLng(orderDetails.getStartLat(), orderDetails.getStartLng()));
        Location myLocation = LocationManager.getInstance().getLastLocation();
        if (myLocation != null) {
            boundsBuilder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }

        return boundsBuilder.build();
    }

    private void requestToSetStatusInPlace() {
        // The button is disabled only after the connection check passes. It is enabled again in
        // onFailure, but stays disabled on success while the order moves to the next state.
        if (handleConnectionAndLoading()) {
            mBinding.actionInPlace.setEnabled(false);

            ApiManager.getApiClient()
                    .setOrderStatusWaiting(mOrderId)
                    .enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
                    }) {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                            hideLoading();

                            updateLiveData(OrderStatus.WaitingForClient);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            super.onFailure(errorCode, message);

                            hideLoading();
                            mBinding.actionInPlace.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()),
                18f
        );
        mMap.animateCamera(cameraUpdate);
    }
}
