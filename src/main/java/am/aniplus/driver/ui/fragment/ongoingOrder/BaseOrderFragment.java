/*
 * Shared base for ongoing-order screens. It reads the order id from the fragment arguments in
 * onCreate and subscribes the view to that order's details in OrderDetailsRepo, passing each value
 * to the subclass's setOrderDetails. Call, cancel and navigation actions go to the host listener,
 * and status changes are written back into the same LiveData.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;
import am.aniplus.driver.ui.dialog.WarningDialog;
import am.aniplus.driver.ui.fragment.BaseFragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

abstract class BaseOrderFragment extends BaseFragment {
    /**
     * Must match the key that newInstance writes.
     */
    static final String KEY_ORDER_ID = "order_id";

    /**
     * Stays 0 when the arguments lack the key, because the int field has a default value.
     */
    int mOrderId;
    /**
     * Set by the subclass in onAttach; the forwarding methods below use it.
     */
    OnFragmentTransactionListener mOnFragmentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(KEY_ORDER_ID)) {
            mOrderId = getArguments().getInt(KEY_ORDER_ID);
        }
    }

     void registerOrderDetailObserver() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
        // the current value when it is recreated.
        OrderDetailsRepo.getInstance().getOrderDetails(mOrderId).observe(getViewLifecycleOwner(), this::setOrderDetails);
    }

     void callClient() {
        mOnFragmentListener.callClient();
    }

     void showCancelDialog() {
        mOnFragmentListener.showCancelDialog();
    }

     void showNavigationPicker() {
        mOnFragmentListener.showNavigatorPicker();
    }

     void updateLiveData(OrderStatus orderStatus) {
        MutableLiveData<OrderDetails> orderDetailsLiveData = OrderDetailsRepo.getInstance().getOrderDetails(mOrderId);
        // Changes the status on the cached instance and re-sets it, notifying every observer of
        // this order.
        OrderDetails orderDetails = orderDetailsLiveData.getValue();
        orderDetails.setOrderStatus(orderStatus);
        orderDetailsLiveData.setValue(orderDetails);
    }

    void showMessage(String message) {
        // Returns before building the dialog when the fragment has no host, since the dialog needs
        // getContext.
        if (!isFragmentAttached()) {
            return;
        }

        WarningDialog warningDialog = new WarningDialog(getContext());
        warningDialog.setMessage(message);
        // The empty callback means dismissing the dialog triggers no further action.
        warningDialog.setCallback(() -> {
        });
        warningDialog.show();
    }

    protected abstract void setOrderDetails(@NonNull OrderDetails orderDetails);
}
