/*
 * Keeps one LiveData per order id and fills it from the API through getOrderById. A failed request
 * is retried after a delay that grows with each attempt, up to five attempts. A single attempt
 * counter is shared by all orders.
 */
package am.aniplus.driver.repositories;

import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.model.order.OrderDetails;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrderDetailsRepo {

    /**
     * Upper limit on retries before the counter is reset and retrying stops.
     */
    private static final int MAX_ATTEMPTS_COUNT = 5;

    private static OrderDetailsRepo sInstance;

    /**
     * Order id to LiveData; entries are added by fetchOrderDetails and never removed here.
     */
    private Map<Integer, MutableLiveData<OrderDetails>> mOrderList = new HashMap<>();

    /**
     * Shared by all order ids; it is reset to 0 on any success or once retries run out.
     */
    private int mAttemptsCount;

    public static OrderDetailsRepo getInstance() {
        if (sInstance == null) {
            sInstance = new OrderDetailsRepo();
        }
        return sInstance;
    }


    /**
     * Reuses the stored LiveData for an id or creates and stores one, so observers from earlier
     * calls also receive results from later fetches and retries; every call sends a new request
     * even when data is already present.
     */
    public MutableLiveData<OrderDetails> fetchOrderDetails(int orderId) {
        MutableLiveData<OrderDetails> liveData;
        if (mOrderList.containsKey(orderId)) {
            liveData = mOrderList.get(orderId);
        } else {
            liveData = new MutableLiveData<>();
        }
        if (!mOrderList.containsKey(orderId)) {
            mOrderList.put(orderId, liveData);
        }
        ApiManager.getApiClient().getOrderById(orderId).enqueue(new ApiCallback<Response.OrderDetailsResponse>
                        (new TypeToken<Response.OrderDetailsResponse>(){}) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.OrderDetailsResponse value) {
                mAttemptsCount = 0;
                // Only the book field of the response is turned into OrderDetails.
                OrderDetails details = OrderDetails.createFromResponse(value.book);
                liveData.setValue(details);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // Both the error response path and the transport failure path below schedule a
                // retry.
                retryFetchingAfterDelay(orderId);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                retryFetchingAfterDelay(orderId);
            }
        });
        return liveData;
    }

    private void retryFetchingAfterDelay(int orderId) {
        // The delay grows linearly: 1000 ms for the first retry, 2000 ms for the second and 5000
        // ms for the fifth; a sixth failure resets the counter without scheduling another fetch.
        // The no-argument Handler binds to the current thread's Looper, so this must run on a
        // thread that has one.
        if (mAttemptsCount + 1 <= MAX_ATTEMPTS_COUNT) {
            mAttemptsCount++;
            new Handler().postDelayed(() -> fetchOrderDetails(orderId), mAttemptsCount * 1000);
        } else {
            mAttemptsCount = 0;
        }

    }

    /**
     * Returns null for an id that fetchOrderDetails has never been called with.
     */
    public MutableLiveData<OrderDetails> getOrderDetails(int id) {
        return mOrderList.get(id);
    }
}
