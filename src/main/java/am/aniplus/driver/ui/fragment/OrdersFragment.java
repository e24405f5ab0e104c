/*
 * Lists the driver's active orders and keeps the list current from three sources: pull-to-refresh,
 * location updates and socket events. onStart registers this fragment as the location and socket
 * listener, connects the socket, starts location updates and then fetches orders. The reply
 * replaces the adapter's data and shows or hides the empty label. Accepting an order, an admin
 * assignment or an ongoing order each open the current-order screen and finish the host activity.
 * Tapping a row opens its details the same way.
 */
package am.aniplus.driver.ui.fragment;

import am.aniplus.driver.R;
import am.aniplus.driver.adapters.OrderListAdapter;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentOrdersBinding;
import am.aniplus.driver.interfaces.SocketEventListener;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.socket.SocketManager;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.OrderDetailsActivity;
import am.aniplus.driver.utils.DistanceUtils;
import am.aniplus.driver.utils.LocationManagerListener;

import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrdersFragment extends BaseFragment implements LocationManagerListener, OrderListAdapter.OnItemClickedListener, SocketEventListener {

    private FragmentOrdersBinding mBinding;

    /**
     * Created in onViewCreated; the location and socket callbacks read it, so they depend on the
     * view having been created first.
     */
    private OrderListAdapter mOrderListAdapter;

    /**
     * Metres covered since the last reload triggered by distance; set back to zero each time it
     * passes the threshold.
     */
    private float mDistanceDrove;

    public static OrdersFragment newInstance() {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullToRefreshListener();
        configureRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set on every start so location and socket events reach this fragment. The
        // location listener is cleared again in onPause and set again in onResume.
        LocationManager.getInstance().setListener(this);

        SocketManager.getInstance().setDriverSocketListener(this);
        SocketManager.getInstance().connectAndAddDriver();

        startReceivingLocationUpdates();
        requestOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.getInstance().setListener(null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_orders, null, false);
        return mBinding.getRoot();
    }

    private void setPullToRefreshListener() {
        mBinding.fragmentOrderSwipeToRefresh.setOnRefreshListener(() -> {
            // The spinner is turned off only inside the request's callbacks.
            mBinding.fragmentOrderSwipeToRefresh.setRefreshing(true);
            requestOrders();
        });
    }

    private void configureRecyclerView() {
        mOrderListAdapter = new OrderListAdapter(getContext());
        mOrderListAdapter.setOnItemClickedListener(this);
        mBinding.fragmentOrdersRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.fragmentOrdersRecyclerview.setAdapter(mOrderListAdapter);
    }

    private void startReceivingLocationUpdates() {
        LocationManager.getInstance().requestLastKnownLocation();
        LocationManager.getInstance().startLocationUpdates();
    }

    public void reloadOrderList() {
        // Only redraws rows from the data already held; no request is made.
        mOrderListAdapter.notifyDataSetChanged();
    }

    private void requestOrders() {
        // Only the connection check runs here, so no loading dialog is shown. The hideLoading call
        // in the reply then dismisses a dialog that is not showing, which does nothing.
        if (handleConnection()) {
            // A failure of either kind only stops the refresh spinner and keeps the list shown.
            ApiManager.getApiClient().getActiveOrders().enqueue(new ApiCallback<Response.BooksResponse>(new TypeToken<Response.BooksResponse>() {
            }) {
                @Override
                protected void onSuccess(Call<ResponseBody> call, Response.BooksResponse response) {
                    hideLoading();
                    mBinding.fragmentOrderSwipeToRefresh.setRefreshing(false);
                    drawOrderList(response.books);
                    displayNoResultLabelIfNeeded();
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    mBinding.fragmentOrderSwipeToRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    mBinding.fragmentOrderSwipeToRefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Converts the reply's books to Order models and passes them to the adapter.
     * displayNoResultLabelIfNeeded runs after this so the label reads the new data.
     */
    private void drawOrderList(List<Response.Book> booksList) {
        List<Order> orderList = Order.createFromResponse(booksList);
        mOrderListAdapter.setDataSet(orderList);
    }

    private void displayNoResultLabelIfNeeded() {
        // Reads the adapter's data, so an empty reply or removing the last order shows the label,
        // and any remaining order hides it.
        mBinding.fragmentOrdersLabelNoOrder.setVisibility(mOrderListAdapter.getDataSet().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLastKnownLocationReceived(Location lastKnownLocation) {
        // Fetches only while the list is still empty, so the first location fix fills an empty
        // screen but does not reload a list that is already there.
        if (mOrderListAdapter.getDataSet().isEmpty()) {
            requestOrders();
        }
    }

    @Override
    public void onLocationChanged(Location oldLocation, Location newLocation) {
        // The first update has no earlier point to measure from, so it adds no distance.
        if (oldLocation == null) {
            return;
        }

        // reload the orders after every 500 meters driven; calculate gives kilometres
        mDistanceDrove += DistanceUtils.calculate(oldLocation, newLocation) * 1000;
        // Example: steps of 0.2, 0.2 and 0.15 km add up to 200, 400 and then 550 m. The third step
        // passes 500, triggers a reload and resets the counter to 0, dropping the extra 50 m.
        if (mDistanceDrove > 500) {
            requestOrders();
            mDistanceDrove = 0;
        }
    }

    @Override
    public void onItemClick(Order order) {
        openOrderDetailsActivity(order);
    }

    private void openOrderDetailsActivity(Order order) {
        // CLEAR_TOP together with finish() replaces this list screen with the details screen
        // instead of stacking on it.
        Intent intent = new Intent(getContext(), OrderDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order", order);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onOrderAccepted(View view, int orderId) {
        if (handleConnectionAndLoading()) {
            // The button is disabled while the accept request runs, so a second tap cannot send it
            // again. It is enabled again only on a coded failure.
            view.setEnabled(false);
            ApiManager.getApiClient().acceptOrder(orderId).enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
            }) {
                @Override
                protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                    hideLoading();
                    openCurrentOrderActivity(orderId);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    hideLoading();
                    view.setEnabled(true);
                }
            });
        }
    }

    private void openCurrentOrderActivity(int orderId) {
        // Used by the accept reply and by two socket events. Without a context nothing opens and
        // the activity is not finished.
        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), CurrentOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onNewOrderAvailable(int orderId) {
        if (!isFragmentAttached()) {
            return;
        }
        // runOnUiThread moves the work to the main thread, which the sound setup, the spinner and
        // the adapter updates run on.
        getActivity().runOnUiThread(() -> {
            playNewOrderSound();
            requestOrders();
        });
    }

    @Override
    public void onOrderAssignedByAdmin(int orderId) {
        openCurrentOrderActivity(orderId);
    }

    @Override
    public void onCurrentOrderCanceled(int orderId) {
        //NO-OP
    }

    @Override
    public void onSocketConnected() {
        //NO-OP
    }

    @Override
    public void onUserIsComing() {
        //NO-OP
    }

    @Override
    public void onHasOngoingOrder(int orderId) {
        openCurrentOrderActivity(orderId);
    }

    @Override
    public void onOrderUnavailable(int orderId) {
        if (!isFragmentAttached()) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            // Removes only that row instead of fetching again, then checks the empty label, since
            // this may have been the last order.
            mOrderListAdapter.removeOrderById(orderId);
            displayNoResultLabelIfNeeded();
        });
    }

    private void playNewOrderSound() {
        if (getContext() == null) {
            return;
        }

        Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A new player is made for each alert and released by the completion listener once the
        // sound ends. On any exception it is released at once, and no sound plays.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), alertSound);
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // prepare is synchronous, so the sound is loaded before start is called.
            player.prepare();
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            player.release();
        }
    }
}
