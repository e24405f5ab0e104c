/*
 * Shows the final bill of a finished order, with a back button to the order list. The details
 * observer is registered in onViewCreated. Each delivery draws payment type, distance, waiting
 * minutes and price for mOrderId from OrderBillManager. Here the waiting time is shown in whole
 * minutes, not as minutes and seconds, and the price carries the dram sign.
 */
package am.aniplus.driver.ui.fragment.ongoingOrder;

import am.aniplus.driver.R;
import am.aniplus.driver.databinding.FragmentFinishOrderBinding;
import am.aniplus.driver.interfaces.OnFragmentTransactionListener;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.utils.PaymentMethodUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.Locale;

public class OrderFinishFragment extends BaseOrderFragment {

    private FragmentFinishOrderBinding mBinding;

    public static OrderFinishFragment newInstance(int orderId) {
        OrderFinishFragment fragment = new OrderFinishFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentTransactionListener) {
            mOnFragmentListener = (OnFragmentTransactionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentTransactionListener");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_finish_order, null, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerOrderDetailObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the listener on each onStart only replaces the earlier one.
        setListener();
    }

    @Override
    protected void setOrderDetails(OrderDetails orderDetails) {
        // Office expense orders show the office label, but the icon still follows the order type.
        if (orderDetails.isOfficeExpense()) {
            mBinding.financeParamsLayout.labelPaymentType.setText(getString(R.string.office_order));
        } else {
            mBinding.financeParamsLayout.labelPaymentType.setText(PaymentMethodUtils.getPaymentMethodTitle(orderDetails.getType()));
        }

        mBinding.financeParamsLayout.paymentTypeImageView.setImageResource(PaymentMethodUtils.getPaymentTypeDrawable(orderDetails.getType()));

        displayDroveDistance();
        displayWaitingMinutes();
        displayOrderPrice();
    }

    private void setListener() {
        mBinding.actionBack.setOnClickListener(v -> {
            // Disabled on the first tap so a quick second tap cannot call onReturnToOrderList
            // twice.
            mBinding.actionBack.setEnabled(false);
            mOnFragmentListener.onReturnToOrderList();
        });
    }

    private void displayDroveDistance() {
        final float driveDistance = OrderBillManager.getDistanceDrove(mOrderId);
        final String drivenDistanceText = String.format(Locale.US, "%.1f", driveDistance);
        mBinding.financeParamsLayout.labelDistance.setText(getString(R.string.passedDistance, drivenDistanceText, getString(R.string.kilometer)));
    }

    private void displayWaitingMinutes() {
        // Whole minutes come straight from OrderBillManager and are not derived from seconds here.
        final int waitingTimePassed = OrderBillManager.getPaidWaitingTimeInMinutes(mOrderId);
        mBinding.financeParamsLayout.labelTime.setText(getString(R.string.waitingTime, String.valueOf(waitingTimePassed), getString(R.string.minute)));
    }

    private void displayOrderPrice() {
        final int orderPrice = OrderBillManager.getOrderPrice(mOrderId);
        // For example, a price of 1500 shows as 1500 followed directly by the dram sign string,
        // with no space between them.
        final String priceText = String.format(Locale.US, "%s%s", String.valueOf(orderPrice), getString(R.string.dramSign));
        mBinding.labelAmount.setText(priceText);
    }
}
