/*
 * Shows an in-progress order's pickup waiting screen: addresses, payment type, comment, schedule
 * label, price, and a free and a paid waiting timer, plus buttons to call, cancel, navigate,
 * toggle airport mode and start the trip. Order details arrive through the base class's repository
 * observer into setOrderDetails. Timer state comes from the view model's LiveData, and every
 * display method re-reads seconds and price from OrderBillManager by mOrderId. The order id must
 * already be read from the arguments in the base onCreate before onViewCreated builds the view
 * model with it. Starting the trip sends a request, and on success the shared order status becomes
 * PathToTargetedAddress.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentArrivedToOriginBinding;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.factory.ArrivedToOriginViewModelFactory;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.ui.viewmodels.ArrivedToOriginFragmentViewModel;
import am.aniplus.driver.utils.DateFormatUtil;
import am.aniplus.driver.utils.DrawableUtils;
import am.aniplus.driver.utils.PaymentMethodUtils;

import android.content.Context;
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

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ArrivedToOriginFragment extends BaseOrderFinanceFragment
{
    /**
     * Assigned in onCreateView; every display and listener method reads it, so none of them may
     * run before the layout is inflated.
     */
    private FragmentArrivedToOriginBinding mBinding;
    /**
     * Created in onViewCreated through a factory that carries the order id.
     */
    private ArrivedToOriginFragmentViewModel mViewModel;

    /**
     * Stores the id under KEY_ORDER_ID so the base onCreate can read it back, including after the
     * fragment is recreated from its arguments.
     */
    public static ArrivedToOriginFragment newInstance(int orderId) {
        ArrivedToOriginFragment instance = new ArrivedToOriginFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_ORDER_ID, orderId);

        instance.setArguments(args);
        return instance;
    }

    /**
     * The host activity must implement OnFragmentTransactionListener, because the base class
     * forwards call, cancel and navigation actions to it; any other host fails immediately with a
     * RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentTransactionListener) {
            mOnFragmentListener = (OnFragmentTransactionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentTransactionListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to a parent, because the fragment manager adds the returned
        // root to the container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_arrived_to_origin, null, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mOrderId is already set by the base onCreate at this point; the provider is scoped to
        // this fragment, so a recreated view gets the same view model back.
        mViewModel = new ViewModelProvider(this, new ArrivedToOriginViewModelFactory(mOrderId)).get(ArrivedToOriginFragmentViewModel.class);

        // Each observer uses the view lifecycle owner, so LiveData delivers its current value once
        // the view starts, and the screen fills in without waiting for a new change.
        registerOrderDetailObserver();
        registerTimerObserver();
        setListenersOnWaitingStateView();
    }

    private void registerTimerObserver() {
        // Only the button label depends on the paid timer flag; whether the button is visible at
        // all is decided by the free-timer observer below.
        Observer<Boolean> timerTextObserver = isPaidTimerOn -> {
            if (isPaidTimerOn) {
                mBinding.actionTurnOnTimer.setText(getString(R.string.turn_off_timer));
            } else {
                mBinding.actionTurnOnTimer.setText(getString(R.string.turn_on_timer));
            }
        };
        mViewModel.getIsPaidTimerOnLiveData().observe(getViewLifecycleOwner(), timerTextObserver);

        Observer<Boolean> timerModeObserver = isFreeTimerRunning -> {
            if (isFreeTimerRunning) {
                displayFreeTimer();
            } else {
                displayPaidTimer();
            }
        };
        mViewModel.getIsFreeTimerRunning().observe(getViewLifecycleOwner(), timerModeObserver);

        // The emitted seconds value is ignored, and the display re-reads the totals from
        // OrderBillManager, so both observers act only as tick signals.
        Observer<Integer> paidMinutesObserver = integer -> displayPaidWaitingMinutes();
        mViewModel.getWaitingSecondsLiveData().observe(getViewLifecycleOwner(), paidMinutesObserver);

        Observer<Integer> freeProgressObserver = integer -> displayFreeTimerProgress();
        mViewModel.getFreeWaitingSecondsLiveData().observe(getViewLifecycleOwner(), freeProgressObserver);
    }

    private void displayFreeTimer() {
        // INVISIBLE instead of GONE keeps both widgets' space reserved, so switching between
        // timers does not shift the layout.
        mBinding.actionTurnOnTimer.setVisibility(View.INVISIBLE);
        mBinding.labelTimeCounter.setVisibility(View.VISIBLE);
    }

    private void displayPaidTimer() {
        mBinding.actionTurnOnTimer.setVisibility(View.VISIBLE);
        mBinding.labelTimeCounter.setVisibility(View.INVISIBLE);
    }

    private void setListenersOnWaitingStateView() {
        mBinding.actionTurnOnTimer.setOnClickListener(view -> mViewModel.togglePaidTimer());
        mBinding.actionCall.setOnClickListener(view -> callClient());
        mBinding.actionCancel.setOnClickListener(view -> showCancelDialog());
        mBinding.actionStart.setOnClickListener(view -> requestToStartTheOrder());
        mBinding.navigatorAction.setOnClickListener(view -> showNavigationPicker());
    }

    @Override
    public void setOrderDetails(@NonNull OrderDetails orderDetails) {
        setAddressDetails(orderDetails);
        setProperIconForAirportMode(orderDetails.isAirportOrder());

        // Distance is fixed at 0 kilometers on this screen, before the trip has started.
        mBinding.financeParamsLayout.labelDistance.setText(getString(R.string.passedDistance, "0", getString(R.string.kilometer)));

        displayFreeTimerProgress();
        displayPaidWaitingMinutes();
        displayOrderPrice();

        // For office-paid orders the title text is replaced, but the payment icon below still
        // comes from the order type.
        if (orderDetails.isOfficeExpense()) {
            mBinding.financeParamsLayout.labelPaymentType.setText(getString(R.string.office_order));
        } else {
            mBinding.financeParamsLayout.labelPaymentType.setText(PaymentMethodUtils.getPaymentMethodTitle(orderDetails.getType()));
        }

        // The comment button is made visible only when the comment has text, and tapping it shows
        // the comment in a warning dialog.
        if (orderDetails.getComment() != null && !orderDetails.getComment().isEmpty()) {
            mBinding.commentAction.setVisibility(View.VISIBLE);
            mBinding.commentAction.setOnClickListener(view -> showMessage(orderDetails.getComment()));
        }

        mBinding.financeParamsLayout.paymentTypeImageView.setImageResource(PaymentMethodUtils.getPaymentTypeDrawable(orderDetails.getType()));

        if (orderDetails.isScheduleOrder()) {
            DrawableUtils.setScheduleOrderColor(mBinding.scheduleOrderIndicatorLabel);
            mBinding.scheduleOrderIndicatorLabel.setVisibility(View.VISIBLE);
            mBinding.scheduleOrderIndicatorLabel
                    .setText(String.format("%s%s", getString(R.string.schedule_title), DateFormatUtil.reformatDate(orderDetails.getScheduleOrderDate())));
        }

        // The listener is rebound on each emission, so the dialog always receives the latest
        // details and their current airport state.
        mBinding.actionAirportMode.setOnClickListener(view -> showToggleAirportDestinationDialog(orderDetails));
    }

    private void setAddressDetails(@NonNull OrderDetails orderDetails) {
        mBinding.labelStartAddress.setText(orderDetails.getStartAddress());

        // An empty finish address shows the no_address text instead of a blank label.
        if (!orderDetails.getFinishAddress().isEmpty()) {
            mBinding.labelFinishAddress.setText(orderDetails.getFinishAddress());
        } else {
            mBinding.labelFinishAddress.setText(getString(R.string.no_address));
        }
    }
    
    private void setProperIconForAirportMode(boolean airportMode) {
    // The icon shows the opposite action: ic_turn_on while the order is in airport mode, and the
    // plane icon while it is not.
    if (airportMode) {
        mBinding.actionAirportMode.setImageResource(R.drawable.ic_turn_on);
    } else {
        mBinding.actionAirportMode.setImageResource(R.drawable.ic_airplan);
        }
    }

    private void displayFreeTimerProgress() {
        // Converts elapsed seconds to mm:ss, for example 125 becomes 2 and 5, giving "02:05".
        // Minutes are not capped, so 6000 seconds gives "100:00". Locale.US keeps ASCII digits.
        int passedSeconds = OrderBillManager.getFreeTimePassed(mOrderId);

        int minutes = passedSeconds / 60;
        int seconds = passedSeconds % 60;
        String timer = String.format(Locale.US, "%02d:%02d", minutes, seconds);

        mBinding.labelTimeCounter.setText(timer);
    }

    private void displayPaidWaitingMinutes() {
        int totalSeconds = OrderBillManager.getPaidWaitingTime(mOrderId);

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String timer = String.format(Locale.US, "%02d:%02d", minutes, seconds);

        mBinding.financeParamsLayout.labelTime.setText(getString(R.string.waitingTime, timer, getString(R.string.minute)));

        // The price is refreshed only on whole-minute boundaries: 120 seconds triggers a refresh,
        // 121 does not, and 0 also triggers one.
        if (OrderBillManager.getPaidWaitingTime(mOrderId) % 60 == 0) {
            displayOrderPrice();
        }
    }

    private void displayOrderPrice() {
        int orderPrice = OrderBillManager.getOrderPrice(mOrderId);
        // The price is shown as a bare integer, with no currency or formatting.
        mBinding.labelAmount.setText(String.valueOf(orderPrice));
    }

    private void requestToStartTheOrder() {
        // When the guard returns false, no request is sent and the button keeps its state.
        if (!handleConnectionAndLoading()) {
            return;
        }

        // Disabling the button blocks a second start request while one is in flight. It is enabled
        // again only on failure, because on success the status change moves the flow off this
        // screen's state.
        mBinding.actionStart.setEnabled(false);

        ApiManager.getApiClient().setOrderStatusStarted(mOrderId).enqueue(new ApiCallback<Response.EmptyResult>(
                new TypeToken<Response.EmptyResult>() {
                }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                hideLoading();

                // Writes the new status into the shared order LiveData, and every observer of this
                // order reacts to it.
                updateLiveData(OrderStatus.PathToTargetedAddress);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                hideLoading();
                mBinding.actionStart.setEnabled(true);
            }
        });
    }
}
