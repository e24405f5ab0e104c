/*
 * Paginated list of payment transactions. Each row inflates row_transaction_history through data
 * binding, but bindView fills its three labels by hand through a small lookup wrapper instead of a
 * binding variable.
 */
package am.aniplus.driver.adapters;

import am.aniplus.driver.R;
import am.aniplus.driver.model.Transaction;
import am.aniplus.driver.utils.DateFormatUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class TransactionHistoryAdapter extends BasePaginatingRecyclerAdapter<Transaction> {

    public TransactionHistoryAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, onLoadMoreListener);
    }

    @Override
    protected ViewDataBinding createView(Context context, ViewGroup viewGroup, int viewType) {
        return DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.row_transaction_history, viewGroup, false);
    }

    @Override
    protected void bindView(Transaction transaction, ViewHolder viewHolder) {
        // A null transaction leaves the row as it was.
        if (transaction != null) {
            TransactionViewHolder transactionViewHolder = new TransactionViewHolder(viewHolder);
            transactionViewHolder.timeLabel.setText(DateFormatUtil.changeDateFormat(transaction.getCreatedDate()));
            // The amount, a space, then the dramSign string; an amount of 500 gives "500 "
            // followed by the sign.
            transactionViewHolder.priceLabel.setText(String.format("%s %s", transaction.getAmount(), getContext().getString(R.string.dramSign)));
            // Payment type 0 shows credit_card_title, and any other value shows idram_title.
            transactionViewHolder.paymentTypeLabel.setText(transaction.getPaymentType() == 0 ? R.string.credit_card_title : R.string.idram_title);
        }
    }

    @Override
    protected int getItemType() {
        // Type 1 keeps data rows apart from the footer type 0.
        return 1;
    }

    /**
     * Looks up the three labels again on every bind.
     */
    static class TransactionViewHolder {
        TextView timeLabel;
        TextView priceLabel;
        TextView paymentTypeLabel;

        TransactionViewHolder(ViewHolder viewHolder) {
            timeLabel = viewHolder.itemView.findViewById(R.id.transaction_history_item_label_time);
            priceLabel = viewHolder.itemView.findViewById(R.id.transaction_history_item_label_cash);
            paymentTypeLabel = viewHolder.itemView.findViewById(R.id.transaction_history_item_label_paymet_type);
        }
    }
}
