/*
 * Loads the order history page by page from the API, for a date range held in two Calendar fields.
 * Each reply is appended to one shared list and published through a single LiveData. refreshData
 * clears the list and starts again from page 1. Each request captures a counter when it starts, so
 * replies from before the latest refresh can be ignored. Failed requests roll back the page
 * number, so loadMore asks for that page again.
 */
package am.aniplus.driver.ui.viewmodels;

import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.utils.DateFormatUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrdersHistoryFragmentViewModel extends ViewModel {
    private MutableLiveData<List<Order>> mOrdersMutableLiveData;
    /**
     * The same list instance is appended to and set on the LiveData each time, so observers
     * receive the growing list, not just the latest page.
     */
    private List<Order> mOrders = new ArrayList<>();
    private int mPage = 1;
    private boolean mCanLoadMore = false;
    /**
     * Counts refreshes, so a reply to a request made before the latest refresh is dropped.
     */
    private int mRefreshCount = 0;

    private Calendar mStartDateCalendar;
    private Calendar mEndDateCalendar;

    public OrdersHistoryFragmentViewModel() {
        mStartDateCalendar = Calendar.getInstance();
        //Show full month as default
        mStartDateCalendar.set(Calendar.DATE, 1);
        mEndDateCalendar = Calendar.getInstance();
    }

    public LiveData<List<Order>> getOrdersMutableLiveData() {
        if (mOrdersMutableLiveData == null) {
            mOrdersMutableLiveData = new MutableLiveData<>();
            // The first call creates the LiveData and fetches page 1; later calls only return it.
            fetchOrders();
        }

        return mOrdersMutableLiveData;
    }

    private void fetchOrders() {
        // Captured now so the callbacks can compare it with mRefreshCount when the reply comes
        // back.
        int refreshCount = mRefreshCount;
        // Pages hold 10 orders, and the dates are formatted from the calendars at the time of this
        // call.
        ApiManager.getApiClient().getOrdersHistory(
                mPage,
                10,
                getStartDate(),
                getUntilDate()
        ).enqueue(new ApiCallback<Response.HistoryList>(new TypeToken<Response.HistoryList>() {
        }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.HistoryList response) {
                if (refreshCount != mRefreshCount) {
                    return;
                }
                mOrders.addAll(Order.createFromResponse(response.books));
                // Example: a count of 25 with 20 orders held after two pages gives true; after the
                // third page, 25 is not above 25, so the result is false.
                mCanLoadMore = response.count > mOrders.size();
                mOrdersMutableLiveData.setValue(mOrders);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                pageNotLoaded(refreshCount);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                pageNotLoaded(refreshCount);
            }
        });
    }

    /**
     * A page that failed is asked for again by the next loadMore.
     */
    private void pageNotLoaded(int refreshCount) {
        // A failed first page leaves mPage at 1, so it is never lowered below 1.
        if (refreshCount == mRefreshCount && mPage > 1) {
            --mPage;
        }
    }

    public void loadMore() {
        ++mPage;
        fetchOrders();
    }

    public void refreshData() {
        ++mRefreshCount;
        mPage = 1;
        mOrders.clear();
        fetchOrders();
    }

    private String getStartDate() {
        // Both calendars start at the current time, the start one on the 1st of the month. A null
        // calendar sends a null date.
        return mStartDateCalendar != null ? DateFormatUtil.reformatDate(mStartDateCalendar) : null;
    }

    private String getUntilDate() {
        return mEndDateCalendar != null ? DateFormatUtil.reformatDate(mEndDateCalendar) : null;
    }

    /**
     * Returns the same object that each fetch reads, so changing its fields changes the range of
     * the next request.
     */
    public Calendar getStartDateCalendar() {
        return mStartDateCalendar;
    }

    public Calendar getEndDateCalendar() {
        return mEndDateCalendar;
    }

    public int getPage() {
        return mPage;
    }

    public boolean canLoadMore() {
        return mCanLoadMore;
    }
}
