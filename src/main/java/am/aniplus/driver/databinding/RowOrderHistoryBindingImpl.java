package am.aniplus.driver.databinding;

import am.aniplus.driver.BR;
import am.aniplus.driver.R;
import am.aniplus.driver.model.order.Order;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout row_order_history; shows the order variable's start and finish
 * addresses, creation date and price in the row.
 */
public class RowOrderHistoryBindingImpl extends RowOrderHistoryBinding {
    private final TextView mStartAddress;
    private final TextView mFinishAddress;
    private final TextView mDate;
    private final TextView mPrice;
    private Order mOrder;

    public RowOrderHistoryBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
        mStartAddress = root.findViewById(R.id.row_order_history_label_start_address);
        mFinishAddress = root.findViewById(R.id.row_order_history_label_finish_address);
        mDate = root.findViewById(R.id.row_order_history_label_date);
        mPrice = root.findViewById(R.id.row_order_history_label_price);
    }

    /** Takes BR.order, an Order; the views show it at the next executePendingBindings. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.order) {
            return false;
        }
        mOrder = (Order) value;
        return true;
    }

    @Override
    public void executePendingBindings() {
        Order order = mOrder;
        mStartAddress.setText(order == null ? null : order.getStartAddress());
        mFinishAddress.setText(order == null ? null : order.getFinishAddress());
        mDate.setText(order == null ? null : order.getDateCreated());
        mPrice.setText(order == null || order.getPrice() == null ? null : String.valueOf(order.getPrice()));
    }
}
