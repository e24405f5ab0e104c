/*
 * Shows the running bill of an order while the driver takes the client to the destination, and
 * sends the request that finishes the order. Three observers feed the screen: order details, the
 * order bill from OrderBillRepo, and the view model's timer LiveData. Each redraws price, distance
 * and paid waiting time, reading them from OrderBillManager by mOrderId. Finishing goes through a
 * confirmation dialog, then prepareToFinishOrder (last location and its address), then
 * requestToFinishOrder. On the 406 error code the driver is asked again, and the same parameters
 * are resent with force_cash set. The end button is disabled while a finish is under way and is
 * enabled again on each path that stops it short of success.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentGoingToDestinationBinding;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.helper.AddressHelper;
import am.aniplus.driver.interfaces.ConfirmationDialogCallback;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderBill;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderBillRepo;
import am.aniplus.driver.ui.viewmodels.GoesToDestinationFragmentViewModel;
import am.aniplus.driver.utils.PaymentMethodUtils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GoesToDestinationFragment extends BaseOrderFinanceFragment {
    /**
     * These are the keys of the finish request. This one carries the order id, which the server
     * calls the book id.
     */
    private static final String KEY_BOOK_ID = "book_id";
    private static final String KEY_ROAD_LENGTH = "road_length";
    private static final String KEY_WAITING_TIME = "waiting_time";
    private static final String KEY_PRICE = "price";
    /**
     * The finish coordinates and address are put in only inside prepareToFinishOrder, after the
     * address lookup returns; the other keys are filled by getFinishOrderParameters.
     */
    private static final String KEY_LATITUDE = "finish_lat";
    private static final String KEY_LONGITUDE = "finish_lng";
    private static final String KEY_ADDRESS = "finish_address";

    // server error code
    private static final int NOT_ENOUGH_FOUNDS_ERROR_CODE = 406;
    /**
     * Obtained from the activity's ViewModelProvider, so the timer state survives this view being
     * recreated. It is the same instance any other fragment of this activity gets for this class.
     */
    GoesToDestinationFragmentViewModel mViewModel;
    FragmentGoingToDestinationBinding mBinding;

    /**
     * The order id is kept in the arguments bundle under KEY_ORDER_ID, so it is restored when the
     * fragment is recreated.
     */
    public static GoesToDestinationFragment newInstance(int orderId) {
        GoesToDestinationFragment goesToDestinationFragment = new GoesToDestinationFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ORDER_ID, orderId);
        goesToDestinationFragment.setArguments(args);
        return goesToDestinationFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casting here makes a host that lacks OnFragmentTransactionListener fail as soon as it
        // attaches, not later when a listener call is made.
        if (context instanceof OnFragmentTransactionListener) {
            mOnFragmentListener = (OnFragmentTransactionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentTransactionListener");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_going_to_destination, null, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is fetched before the observers below are registered, because
        // registerTimerObserver reads its LiveData.
        mViewModel = new ViewModelProvider(requireActivity()).get(GoesToDestinationFragmentViewModel.class);

        // Every observer is tied to getViewLifecycleOwner, so it is removed when the view is
        // destroyed and registered again when the view is recreated.
        registerOrderDetailObserver();
        registerOrderBillObserver();
        registerTimerObserver();
        setListenersOnWaitingStateView();
    }

    /**
     * Runs on each order details delivery and redraws the payment label, the airport toggle and
     * all three bill figures. Office expense orders show the office label instead of the payment
     * method title, but the icon still comes from the order type.
     */
    @Override
    protected void setOrderDetails(OrderDetails orderDetails) {
        if (orderDetails.isOfficeExpense()) {
            mBinding.financeParamsLayout.labelPaymentType.setText(getString(R.string.office_order));
        } else {
            mBinding.financeParamsLayout.labelPaymentType.setText(PaymentMethodUtils.getPaymentMethodTitle(orderDetails.getType()));
        }

        mBinding.financeParamsLayout.paymentTypeImageView.setImageResource(PaymentMethodUtils.getPaymentTypeDrawable(orderDetails.getType()));

        // The listener is replaced on every delivery, so the airport dialog always works on the
        // latest details.
        mBinding.imageTurnOn.setOnClickListener(v -> showToggleAirportDestinationDialog(orderDetails));
        setProperIconForAirportMode(orderDetails.isAirportOrder());

        displayWaitingMinutes();
        displayDroveDistance();
        displayOrderPrice();
    }

    private void registerOrderBillObserver() {
        // The delivered bill itself is not read; any change for this order only triggers a redraw
        // from OrderBillManager.
        Observer<OrderBill> orderObserver = orderBill -> updateOrderDetails();
        OrderBillRepo.getInstance()
                .getOrderBill(mOrderId)
                .observe(getViewLifecycleOwner(), orderObserver);
    }

    private void registerTimerObserver() {
        Observer<Boolean> isTimerOnObserver = isTimerOn -> {
            if (isTimerOn) {
                mBinding.actionTurnOnTimer.setText(getString(R.string.turn_off_timer));
            } else {
                mBinding.actionTurnOnTimer.setText(getString(R.string.turn_on_timer));
            }
        };
        mViewModel.getIsTimerOnLiveData().observe(getViewLifecycleOwner(), isTimerOnObserver);

        // Each new emission adds exactly one paid second, whatever value it carries; the value
        // held when this view starts observing was already counted, so its redelivery is not.
        Integer countedSeconds = mViewModel.getWaitingSecondsLiveData().getValue();
        Observer<Integer> secondsObserver = seconds -> {
            // If no value was held when registration happened, countedSeconds is null and never
            // matches, so every emission is counted.
            if (seconds.equals(countedSeconds)) {
                return;
            }
            // The paid time is kept per order in OrderBillManager, not in the view model, and the
            // display reads it back from there.
            OrderBillManager.incrementPaidTimeBySecond(mOrderId);
            displayWaitingMinutes();

            // The price is redrawn only on whole minutes. For example, when the increment goes
            // from 119 to 120 seconds, 120 % 60 is 0 and the price label updates; at 121 it does
            // not.
            if (OrderBillManager.getPaidWaitingTime(mOrderId) % 60 == 0) {
                displayOrderPrice();
            }
        };
        mViewModel.getWaitingSecondsLiveData().observe(getViewLifecycleOwner(), secondsObserver);
    }

    private void setProperIconForAirportMode(boolean isAirportOrder) {
        if (isAirportOrder) {
            mBinding.imageTurnOn.setImageResource(R.drawable.ic_turn_on);
        } else {
            mBinding.imageTurnOn.setImageResource(R.drawable.ic_airplan);
        }
    }

    private void setListenersOnWaitingStateView() {
        // The toggle only changes view model state; the button text follows through the isTimerOn
        // observer above.
        mBinding.actionTurnOnTimer.setOnClickListener(v -> mViewModel.togglePaidTimer());

        mBinding.actionCall.setOnClickListener(v -> callClient());

        mBinding.actionCancel.setOnClickListener(v -> showCancelDialog());

        mBinding.actionEnd.setOnClickListener(v ->
                showConfirmationDialog(getString(R.string.finish_order), new ConfirmationDialogCallback() {
                    @Override
                    public void onPositiveResponseReceived() {
                        // The button is disabled first so a second tap cannot start a second
                        // finish. Each failing path further on enables it again, while success
                        // leaves it disabled.
                        mBinding.actionEnd.setEnabled(false);
                        // The timer is turned off before the bill figures are read for the
                        // request.
                        mViewModel.turnOffPaidTimer();
                        prepareToFinishOrder();
                    }

                    @Override
                    public void onNegativeResponseReceived() {
                    }
                })
        );

        mBinding.navigatorAction.setOnClickListener(v -> showNavigationPicker());
    }

    /**
     * Work continues only when handleConnectionAndLoading returns true. If there is no last known
     * location, the order cannot be finished: a toast is shown and the end button is enabled
     * again.
     */
    final void prepareToFinishOrder() {
        if (handleConnectionAndLoading()) {
            Location location = LocationManager.getInstance().getLastLocation();
            if (location != null) {
                // The parameters are built inside the address callback, so the bill figures sent
                // are the ones current when the address arrives, not when End was tapped.
                AddressHelper.getAddressFromCoordinates(location, address -> {
                    Map<String, Object> params = getFinishOrderParameters();
                    params.put(KEY_LATITUDE, location.getLatitude());
                    params.put(KEY_LONGITUDE, location.getLongitude());
                    params.put(KEY_ADDRESS, address);

                    // requestToFinishOrder makes its own connection check, since it is also the
                    // entry point for the force-cash retry.
                    requestToFinishOrder(params);
                });
            } else {
                showToast(getString(R.string.finish_order_no_location_error_message));
                mBinding.actionEnd.setEnabled(true);
            }
        } else {
            mBinding.actionEnd.setEnabled(true);
        }
    }

    /**
     * Returns a new mutable HashMap on each call, because callers add the finish location and
     * possibly force_cash to it. The waiting time is sent in whole minutes, while this screen
     * shows minutes and seconds.
     */
    private Map<String, Object> getFinishOrderParameters() {
        final Map<String, Object> params = new HashMap<>();

        final float driveDistance = OrderBillManager.getDistanceDrove(mOrderId);
        final int paidWaitingTimeInMinutes = OrderBillManager.getPaidWaitingTimeInMinutes(mOrderId);

        params.put(KEY_BOOK_ID, mOrderId);
        params.put(KEY_ROAD_LENGTH, driveDistance);
        params.put(KEY_WAITING_TIME, paidWaitingTimeInMinutes);
        params.put(KEY_PRICE, OrderBillManager.getOrderPrice(mOrderId));

        return params;
    }

    /**
     * On success the status moves to Finished through updateLiveData and the end button stays
     * disabled. On failure super.onFailure runs first, then loading is hidden and the button is
     * enabled again. Only error code 406 leads on to the force-cash dialog.
     */
    private void requestToFinishOrder(Map<String, Object> params) {
        if (handleConnectionAndLoading()) {
            ApiManager.getApiClient()
                    .setOrderStatusFinished(params)
                    .enqueue(new ApiCallback<Response.EmptyResult>(new TypeToken<Response.EmptyResult>() {
                    }) {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                            hideLoading();

                            updateLiveData(OrderStatus.Finished);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            super.onFailure(errorCode, message);

                            hideLoading();
                            mBinding.actionEnd.setEnabled(true);

                            if (NOT_ENOUGH_FOUNDS_ERROR_CODE == errorCode) {
                                handleNotEnoughFounds(params);
                            }
                        }
                    });
        } else {
            hideLoading();
            mBinding.actionEnd.setEnabled(true);
        }
    }

    /**
     * On confirmation, the same map, which already holds the finish location, gets force_cash set
     * to 1 and is sent again. Declining leaves the order on this screen with the end button
     * enabled.
     */
    private void handleNotEnoughFounds(final Map<String, Object> params) {
        showConfirmationDialog(getString(R.string.not_enough_founds_message), new ConfirmationDialogCallback() {
            @Override
            public void onPositiveResponseReceived() {
                params.put("force_cash", 1);
                requestToFinishOrder(params);
            }

            @Override
            public void onNegativeResponseReceived() {
            }
        });
    }

    private void updateOrderDetails() {
        displayOrderPrice();
        displayDroveDistance();
        displayWaitingMinutes();
    }

    private void displayOrderPrice() {
        final int orderPrice = OrderBillManager.getOrderPrice(mOrderId);
        mBinding.labelAmount.setText(String.valueOf(orderPrice));
    }

    private void displayDroveDistance() {
        final float droveDistance = OrderBillManager.getDistanceDrove(mOrderId);
        // Locale.US keeps a dot as the decimal separator, and one decimal is shown: 12.34 km
        // appears as 12.3.
        final String drivenDistanceText = String.format(Locale.US, "%.1f", droveDistance);
        mBinding.financeParamsLayout.labelDistance.setText(getString(R.string.passedDistance, drivenDistanceText, getString(R.string.kilometer)));
    }

    private void displayWaitingMinutes() {
        final int waitingSecondPass = OrderBillManager.getPaidWaitingTime(mOrderId);
        // The paid seconds are split into minutes and seconds. For example, 125 seconds gives 2
        // and 5 and is shown as 02:05.
        final int passedMinutes = waitingSecondPass / 60;
        final int passedSeconds = waitingSecondPass % 60;

        final String waitingTimeText = String.format(Locale.US, "%02d:%02d", passedMinutes, passedSeconds);
        mBinding.financeParamsLayout.labelTime.setText(getString(R.string.waitingTime, waitingTimeText, getString(R.string.minute)));
    }
}
