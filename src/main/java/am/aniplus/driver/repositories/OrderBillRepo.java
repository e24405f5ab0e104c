/*
 * Keeps a single in-memory bill as LiveData for the process, backed by the bill saved through
 * PreferenceHelper.
 */
package am.aniplus.driver.repositories;

import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.order.OrderBill;

import androidx.lifecycle.MutableLiveData;

public class OrderBillRepo {

    private static OrderBillRepo sInstance;

    private MutableLiveData<OrderBill> mBill;

    public static OrderBillRepo getInstance() {
        if (sInstance == null) {
            sInstance = new OrderBillRepo();
        }
        return sInstance;
    }

    /**
     * Always returns the same LiveData object and checks sources in order: the in-memory value,
     * then the saved bill, and only then starts a fresh zeroed bill. For example, if memory holds
     * order 7 and nothing is saved for order 9, a call for 9 clears the saved bill, then saves and
     * publishes OrderBill(9, 0, 0, 0.0F). Because it uses setValue, it must run on the main
     * thread.
     */
    public MutableLiveData<OrderBill> getOrderBill(int orderId) {
        if (mBill == null) {
            mBill = new MutableLiveData<>();
        }

        OrderBill saved = PreferenceHelper.loadCurrentBill();
        if (mBill.getValue() != null && mBill.getValue().getOrderId() == orderId) {
            return mBill;
        } else if (saved != null && saved.getOrderId() == orderId) {
            mBill.setValue(saved);
        }else {
            PreferenceHelper.saveBill(null);
            OrderBill orderBill = new OrderBill(orderId, 0, 0, 0.0F);
            PreferenceHelper.saveBill(orderBill);
            mBill.setValue(orderBill);
        }
        return mBill;
    }
}
