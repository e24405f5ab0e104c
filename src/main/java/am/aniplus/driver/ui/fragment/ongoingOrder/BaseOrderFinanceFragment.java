/*
 * Adds airport-mode switching to the order screens. A confirmation dialog worded by the order's
 * current state asks first; a positive answer sends the opposite mode request to the server, and
 * only a successful response flips the flag in the shared order LiveData, which redraws the
 * observing fragment. A failed request hides the loading indicator and leaves the local state
 * unchanged.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiCallback;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.interfaces.ConfirmationDialogCallback;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

abstract class BaseOrderFinanceFragment extends BaseOrderFragment {
    void showToggleAirportDestinationDialog(final OrderDetails orderDetails) {
        // The question offers to cancel airport mode when it is on and to turn it on when it is
        // off. A negative answer does nothing.
        showConfirmationDialog(getString(orderDetails.isAirportOrder() ? R.string.cancel_go_to_airport : R.string.go_to_airport), new ConfirmationDialogCallback() {
            @Override
            public void onPositiveResponseReceived() {
                // Decides using the details captured when the dialog was opened.
                if (orderDetails.isAirportOrder()) {
                    requestToSetOrderAsRegularOrder(orderDetails.getId());
                } else {
                    requestToSetOrderAsAirportOrder(orderDetails.getId());
                }
            }

            @Override
            public void onNegativeResponseReceived() {
                //nothing to do
            }
        });
    }

      private void requestToSetOrderAsAirportOrder(int orderId) {
        // Same guard as the other requests: without a connection or while loading, nothing is
        // sent.
        if (!handleConnectionAndLoading()) {
            return;
        }

        ApiManager.getApiClient().setAsAirportOrder(orderId).enqueue(new ApiCallback<Response.EmptyResult>(
                new TypeToken<Response.EmptyResult>() {
                }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                hideLoading();
                // The flag is toggled locally rather than re-fetched, so it stays correct only if
                // each success matches exactly one state change.
                onOrderAirportModeChanged();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                hideLoading();
            }
        });
    }

       private void requestToSetOrderAsRegularOrder(int orderId) {
        if (!handleConnectionAndLoading()) {
            return;
        }

        // Mirror of the airport request, sent when the order is currently in airport mode.
        ApiManager.getApiClient().setAsRegularOrder(orderId).enqueue(new ApiCallback<Response.EmptyResult>(
                new TypeToken<Response.EmptyResult>() {
                }) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response.EmptyResult response) {
                hideLoading();
                onOrderAirportModeChanged();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                hideLoading();
            }
        });
    }

     void onOrderAirportModeChanged() {
        // Mutates the cached details and sets the same instance back, which still notifies all
        // observers. LiveData requires setValue to be called on the main thread.
        MutableLiveData<OrderDetails> orderDetailsLiveData = OrderDetailsRepo.getInstance().getOrderDetails(mOrderId);
        OrderDetails orderDetails = orderDetailsLiveData.getValue();
        orderDetails.toggleAirportState();
        orderDetailsLiveData.setValue(orderDetails);
    }
}
