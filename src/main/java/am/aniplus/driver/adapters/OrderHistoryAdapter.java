/*
 * Paginated list of past orders, where each row inflates row_order_history through data binding
 * and gets the order set as its binding variable by ViewHolder.bind. A tap on a row passes that
 * row's order to an optional listener.
 */
package am.aniplus.driver.adapters;

import am.aniplus.driver.R;
import am.aniplus.driver.model.order.Order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class OrderHistoryAdapter extends BasePaginatingRecyclerAdapter<Order> {
    private OnItemClickedListener mOnItemClickedListener;

    public OrderHistoryAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, onLoadMoreListener);
    }

    @Override
    protected ViewDataBinding createView(Context context, ViewGroup viewGroup, int viewType) {
        return DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.row_order_history, viewGroup, false);
    }

    @Override
    protected void bindView(Order order, ViewHolder viewHolder) {
        viewHolder.bind(order);
        // The listener is read when the tap happens, so one set after binding is still used. Each
        // bind replaces the handler, so a recycled row reports the order it now shows.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener.onItemClick(order);
            }
        });
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    protected int getItemType() {
        // Data rows use type 1, which keeps them apart from the footer type 0.
        return 1;
    }

    public interface OnItemClickedListener {
        void onItemClick(Order order);
    }
}
