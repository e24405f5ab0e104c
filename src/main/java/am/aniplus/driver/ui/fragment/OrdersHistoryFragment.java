/*
 * Shows the driver's orders between two user-picked dates, plus the driver's unpaid total and own
 * share taken from the profile endpoint. The activity-scoped view model owns the start and end
 * Calendars and the order list. The date pickers change those Calendars in place and then ask the
 * view model to refresh. Pull-to-refresh and the adapter's load-more callback also go through the
 * view model, and its LiveData pushes each resulting list into the adapter. Tapping a row opens
 * the details screen for that order's id.
 */
package am.aniplus.driver.ui.fragment;

import am.aniplus.driver.R;
import am.aniplus.driver.adapters.BasePaginatingRecyclerAdapter;
import am.aniplus.driver.adapters.OrderHistoryAdapter;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.databinding.FragmentOrdersHistoryBinding;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.ui.activity.OrdersHistoryDetailsActivity;
import am.aniplus.driver.ui.viewmodels.OrdersHistoryFragmentViewModel;
import am.aniplus.driver.utils.DateFormatUtil;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrdersHistoryFragment extends BaseFragment
        implements BasePaginatingRecyclerAdapter.OnLoadMoreListener,
        OrderHistoryAdapter.OnItemClickedListener {

    private FragmentOrdersHistoryBinding mBinding;
    private OrdersHistoryFragmentViewModel mViewModel;
    private OrderHistoryAdapter mOrderHistoryAdapter;

    public static OrdersHistoryFragment newInstance() {
        OrdersHistoryFragment fragment = new OrdersHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_orders_history,
                container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the activity's provider, so the instance outlives this fragment's view and is
        // the one any other code in the same activity gets for this class.
        mViewModel = new ViewModelProvider(requireActivity()).get(OrdersHistoryFragmentViewModel.class);
        // initializeViews must run before setOnClickListeners, which calls into
        // mOrderHistoryAdapter and would hit a null field otherwise.
        initializeViews();
        setPullToRefreshListener();
        setOnClickListeners();
        requestToSyncDriverProfile();
        // Shows the view model's range, which starts on the 1st of the month until a date is
        // picked and keeps the picked dates when the view is created again.
        configureDate();
        // Registered last, against the view's lifecycle, so updates stop when the view is
        // destroyed; LiveData also delivers its current list right away if one is already held.
        registerObservables();
    }

    private void initializeViews() {
        mBinding.fragmentOrdersHistoryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mOrderHistoryAdapter = new OrderHistoryAdapter(getContext(), mBinding.fragmentOrdersHistoryRecyclerview, this);
        mBinding.fragmentOrdersHistoryRecyclerview.setAdapter(mOrderHistoryAdapter);
    }

    private void setPullToRefreshListener() {
        mBinding.swipeContainer.setOnRefreshListener(() -> {
            // The spinner stays on until updateDataSet receives the refreshed list and turns it
            // off.
            mBinding.swipeContainer.setRefreshing(true);
            mViewModel.refreshData();
        });
    }


    private void setOnClickListeners() {
        mBinding.fragmentOrdersHistoryActionStart.setOnClickListener(view ->
                openDatePickerForStart());
        mBinding.fragmentOrdersHistoryActionUntil.setOnClickListener(view ->
                openDatePickerForEnd());
        mOrderHistoryAdapter.setOnItemClickedListener(this);
    }

    private void configureDate() {
        setDateText();
    }

    private void registerObservables() {
        mViewModel.getOrdersMutableLiveData().observe(getViewLifecycleOwner(), this::updateDataSet);
    }

    private void openDatePickerForStart() {
        if (isFragmentAttached()) {
            Calendar startDate = mViewModel.getStartDateCalendar();
            // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass
            // through unchanged; Calendar.DATE is the day of the month.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    R.style.DatePickerStyle,
                    fromDateListener,
                    startDate.get(Calendar.YEAR),
                    startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DATE));

            // Days after today or after the current end date cannot be picked; the limit is one
            // second before the earlier of the two.
            dialog.getDatePicker().setMaxDate(Math.min(System.currentTimeMillis(),
                    mViewModel.getEndDateCalendar().getTimeInMillis()) - 1000);
            dialog.show();
        }
    }


    private void openDatePickerForEnd() {
        if (isFragmentAttached()) {
            Calendar startDate = mViewModel.getStartDateCalendar();
            Calendar endDate = mViewModel.getEndDateCalendar();

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    R.style.DatePickerStyle,
                    toDateListener,
                    endDate.get(Calendar.YEAR),
                    endDate.get(Calendar.MONTH),
                    endDate.get(Calendar.DATE));

            // One second before the start lets the start day itself be chosen, so the end can
            // equal the start but never fall before it.
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis() - 1000);
            // The end date cannot be later than today.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            dialog.show();
        }
    }

    /**
     * Sets only year, month and day on the Calendar the view model returns, keeping its time of
     * day. If offline, the new date is still stored and shown, but the list is not reloaded until
     * a later refresh.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar startDate = mViewModel.getStartDateCalendar();
            startDate.set(Calendar.YEAR, year);
            startDate.set(Calendar.MONTH, month);
            startDate.set(Calendar.DATE, dayOfMonth);

            setTextDarker(mBinding.fragmentOrdersHistoryActionStart);

            // Rewrites both labels, although only the start changed.
            setDateText();

            if (handleConnectionAndLoading()) {
                mViewModel.refreshData();
            }
        }
    };

    /**
     * Same flow as fromDateListener, but only the end label is rewritten.
     */
    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar endDate = mViewModel.getEndDateCalendar();
            endDate.set(Calendar.YEAR, year);
            endDate.set(Calendar.MONTH, month);
            endDate.set(Calendar.DATE, dayOfMonth);

            setTextDarker(mBinding.fragmentOrdersHistoryActionUntil);

            mBinding.fragmentOrdersHistoryActionUntil.setText(DateFormatUtil.reformatSetDate(endDate));

            if (handleConnectionAndLoading()) {
                mViewModel.refreshData();
            }
        }
    };

    /**
     * Does nothing while the fragment has no context, leaving the previous colour.
     */
    private void setTextDarker(TextView textView) {
        if (getContext() != null) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
    }

    private void requestToSyncDriverProfile() {
        // Runs only when online. On success the Driver singleton is updated first, then
        // setFinanceInfo reads the new values back from it.
        if (handleConnectionAndLoading()) {
            ApiManager.getApiClient()
                    .getProfile()
                    .enqueue(new ApiCallback<Response.DriverResponse>(new TypeToken<Response.DriverResponse>() {
                    }) {
                        @Override
                        protected void onSuccess(Call<ResponseBody> call, Response.DriverResponse response) {
                            Driver.getInstance().setDataFromResponse(response.driver);
                            setFinanceInfo();
                        }
                    });

        }
    }

    /**
     * The office share is truncated toward zero and the driver keeps the rest. For example,
     * notPaid 999 at 10 percent gives (int) 99.9 = 99, so the own label shows 900 and the total
     * label shows 999. The office amount itself is only used to derive the own amount.
     */
    private void setFinanceInfo() {
        // The profile response can arrive after the fragment has detached, and getString then
        // throws, so this returns first.
        if (!isFragmentAttached()) {
            return;
        }
        int notPaidAmount = Driver.getInstance().getNotPaid();
        double officePercent = Driver.getInstance().getOfficePercent();

        int officeAmount = (int) (notPaidAmount * (officePercent / 100.0d));
        int userAmount = notPaidAmount - officeAmount;

        mBinding.fragmentOrdersHistoryLabelTotalAmount
                .setText(String.format("%s %s",
                        getString(R.string.dramSign),
                        notPaidAmount));

        mBinding.fragmentOrdersHistoryLabelOwnAmount
                .setText(String.format("%s %s",
                        getString(R.string.dramSign),
                        userAmount));

    }


    private void setDateText() {
        Calendar startDate = mViewModel.getStartDateCalendar();
        Calendar endDate = mViewModel.getEndDateCalendar();
        mBinding.fragmentOrdersHistoryActionStart.setText(DateFormatUtil.reformatSetDate(startDate));
        mBinding.fragmentOrdersHistoryActionUntil.setText(DateFormatUtil.reformatSetDate(endDate));
    }

    /**
     * Receives the view model's whole list, not just one page, so setList replaces the adapter
     * contents.
     */
    private void updateDataSet(List<Order> items) {
        if (!isFragmentAttached()) {
            return;
        }
        hideLoading();
        mBinding.swipeContainer.setRefreshing(false);
        // A page above 1 means a load-more was pending, so the null entry the adapter shows as the
        // loading row is removed before the new list goes in.
        if (mViewModel.getPage() > 1) {
            mOrderHistoryAdapter.removeItem(null);
        }
        mOrderHistoryAdapter.setList(items);
        mOrderHistoryAdapter.setHasMore(mViewModel.canLoadMore());
    }

    @Override
    public void onLoadMore() {
        // When offline nothing is requested and the view model's page is left unchanged.
        if (handleConnection()) {
            mViewModel.loadMore();
        }
    }

    @Override
    public void onItemClick(Order order) {
        openOrdersHistoryDetailsActivity(order.getId());
    }


    private void openOrdersHistoryDetailsActivity(int orderId) {
        Intent intent = new Intent(getContext(), OrdersHistoryDetailsActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }
}
