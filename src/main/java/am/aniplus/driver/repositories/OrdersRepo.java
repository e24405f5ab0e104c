/*
 * Loads one page of order history between two dates and returns a new LiveData on each call,
 * filled once the response arrives.
 */
package am.aniplus.driver.repositories;

import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.model.order.Order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrdersRepo {

    public LiveData<List<Order>> fetchOrders(int page, String startDate, String endDate) {
        MutableLiveData<List<Order>> liveData = new MutableLiveData<>();
        // The page size is fixed at 10 orders per request.
        ApiManager.getApiClient().getOrdersHistory(page, 10, startDate, endDate).
                enqueue(new ApiCallback<Response.HistoryList>(new TypeToken<Response.HistoryList>(){}) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.HistoryList value) {
                // The response's books list is turned into Order objects.
                List<Order> orders = Order.createFromResponse(value.books);
                liveData.setValue(orders);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
            }
        });
        return liveData;
    }
}
