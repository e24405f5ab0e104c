/*
 * Holds the details of one order for its screen, fetched through OrderDetailsRepo by the id given
 * to the constructor.
 */
package am.aniplus.driver.ui.viewmodels;

import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CurrentOrderActivityViewModel extends ViewModel {

    private MutableLiveData<OrderDetails> mOrderDetailsMutableLiveData;

    private int mOrderID;

    public CurrentOrderActivityViewModel(int orderID) {
        this.mOrderID = orderID;
    }

    public MutableLiveData<OrderDetails> getOrderDetails() {
        // The first call fetches and caches the LiveData, and later calls return the same
        // instance. fetchOrderDetails replaces the cached reference with a new one from the
        // repository.
        if (mOrderDetailsMutableLiveData == null) {
            mOrderDetailsMutableLiveData = OrderDetailsRepo.getInstance().fetchOrderDetails(mOrderID);
        }
        return mOrderDetailsMutableLiveData;
    }

    public void fetchOrderDetails() {
        mOrderDetailsMutableLiveData = OrderDetailsRepo.getInstance().fetchOrderDetails(mOrderID);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
