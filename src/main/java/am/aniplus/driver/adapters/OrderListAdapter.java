/*
 * Lists open orders in two row layouts, scheduled and current, picked per item by isScheduleOrder.
 * bindView fills the addresses and closes the accept panel. Tapping the arrow image toggles the
 * panel through updateView, tapping the panel reports the order id to the listener, and tapping
 * the row reports the order. The car type line is shown only when Driver.getInstance() returns the
 * car type "Minivan". removeOrderById finds an order by id and removes it through the base class.
 */
package am.aniplus.driver.adapters;

import am.aniplus.driver.R;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.model.order.Order;
import am.aniplus.driver.utils.DrawableUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class OrderListAdapter extends BaseRecyclerAdapter<Order> {

    /**
     * View type for the row_current_order layout; VIEW_TYPE_ORDER_SCHEDULED selects
     * row_schedule_order.
     */
    private static final int VIEW_TYPE_ORDER = 1;
    private static final int VIEW_TYPE_ORDER_SCHEDULED = 2;

    private OnItemClickedListener mOnItemClickedListener;

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Decided again from the order on every call, so a change to isScheduleOrder changes the
        // layout the next time the row is bound.
        Order order = getItem(position);
        return order.isScheduleOrder() ? VIEW_TYPE_ORDER_SCHEDULED : VIEW_TYPE_ORDER;
    }

    @Override
    protected View createView(Context context, ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ORDER_SCHEDULED:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_schedule_order, viewGroup, false);
            case VIEW_TYPE_ORDER:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_current_order, viewGroup, false);
            // Reached only for types other than the two that getItemViewType returns.
            default:
                return null;
        }
    }

    @Override
    protected void bindView(Order order, ViewHolder viewHolder) {
        // This test matches getItemViewType, so the holder's layout holds the ids that the wrapper
        // looks up.
        if (order.isScheduleOrder()) {
            // A new wrapper is made on each bind, so findViewById runs every time; nothing is
            // cached.
            ScheduledOrderViewHolder scheduledViewHolder = new ScheduledOrderViewHolder(viewHolder);
            // Runs before DrawableUtils.setScheduleOrderColor and changes the text colour only in
            // the colorBlack case.
            setTextColor(scheduledViewHolder.preliminaryOrder);
            scheduledViewHolder.startAddress.setText(order.getStartAddress());
            scheduledViewHolder.endAddress.setText(order.getFinishAddress());
            // The schedule title and the date are joined with no separator: "%s%s" with "X" and
            // "Y" gives "XY".
            scheduledViewHolder.preliminaryOrder.setText(String.format("%s%s", getContext().getString(R.string.schedule_title), order.getScheduleDate()));
            DrawableUtils.setScheduleOrderColor(scheduledViewHolder.preliminaryOrder);
            scheduledViewHolder.orderImage.setClickable(true);
            // A recycled row may come with another order's panel open, so each bind starts closed.
            scheduledViewHolder.orderAcceptAction.setVisibility(View.GONE);
            scheduledViewHolder.orderImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_black_arrow));
            // The order id is captured at this bind, so a recycled row reports its current order.
            scheduledViewHolder.orderAcceptAction.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onOrderAccepted(scheduledViewHolder.orderAcceptAction, order.getId());
                }
            });

            // Exact match with the literal on the left, so a null car type just hides the line.
            if ("Minivan".equals(Driver.getInstance().getCarType())) {
                scheduledViewHolder.carType.setVisibility(View.VISIBLE);
                // car_type_title acts as the format string and the order's car type name fills it.
                scheduledViewHolder.carType.setText(String.format(getContext().getString(R.string.car_type_title), order.getCarTypeName()));
            } else {
                scheduledViewHolder.carType.setVisibility(View.GONE);
            }

            // The arrow opens and closes this row's accept panel.
            scheduledViewHolder.orderImage.setOnClickListener(v -> updateView(
                    scheduledViewHolder.orderAcceptAction, scheduledViewHolder.orderImage));
        } else {
            OrderViewHolder orderViewHolder = new OrderViewHolder(viewHolder);
            orderViewHolder.startAddress.setText(order.getStartAddress());
            orderViewHolder.endAddress.setText(order.getFinishAddress());
            orderViewHolder.orderImage.setClickable(true);
            // A recycled row may come with its panel open, so this branch also starts closed.
            orderViewHolder.orderAcceptAction.setVisibility(View.GONE);
            orderViewHolder.orderImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_black_arrow));
            orderViewHolder.orderAcceptAction.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onOrderAccepted(orderViewHolder.orderAcceptAction, order.getId());
                }
            });
            if ("Minivan".equals(Driver.getInstance().getCarType())) {
                orderViewHolder.carType.setVisibility(View.VISIBLE);
                orderViewHolder.carType.setText(String.format(getContext().getString(R.string.car_type_title), order.getCarTypeName()));
            } else {
                orderViewHolder.carType.setVisibility(View.GONE);
            }

            orderViewHolder.orderImage.setOnClickListener(v -> updateView(orderViewHolder.orderAcceptAction, orderViewHolder.orderImage));
        }
        // Set for both branches, so a tap on the row outside the arrow and the panel reports the
        // whole order.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener.onItemClick(order);
            }
        });
    }

    /**
     * The stored preference is compared with the resource id R.color.colorBlack, not with a
     * resolved colour; only then is the text set to white.
     */
    private void setTextColor(TextView textView) {
        int color = PreferenceHelper.getScheduleOrderColor();
        if (color == R.color.colorBlack) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        }
    }

    /**
     * Toggles the panel: when it is visible it is hidden and the arrow points down; otherwise it
     * is laid out, shown and the arrow points up.
     */
    private void updateView(RelativeLayout layout, ImageView orderImageView) {
        if (layout.getVisibility() == View.VISIBLE) {
            orderImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_black_arrow));
            layout.setVisibility(View.GONE);
        } else {
            layout.requestLayout();
            layout.setVisibility(View.VISIBLE);
            orderImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_black_arrow_up));
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Plain view wrapper, not a RecyclerView holder, that reads the row_schedule_order ids from an
     * already inflated row.
     */
    static class ScheduledOrderViewHolder {
        TextView startAddress;
        TextView endAddress;
        TextView preliminaryOrder;
        ImageView orderImage;
        RelativeLayout orderAcceptAction;
        TextView carType;

        ScheduledOrderViewHolder(ViewHolder viewHolder) {
            startAddress = viewHolder.itemView.findViewById(R.id.row_schedule_order_label_start_address);
            endAddress = viewHolder.itemView.findViewById(R.id.row_schedule_order_label_finish_address);
            preliminaryOrder = viewHolder.itemView.findViewById(R.id.row_schedule_order_label_preliminary_order);
            orderImage = viewHolder.itemView.findViewById(R.id.row_schedule_order_image);
            orderAcceptAction = viewHolder.itemView.findViewById(R.id.row_schedule_order_action_accept);
            carType = viewHolder.itemView.findViewById(R.id.row_schedule_order_label_car_type);
        }
    }

    /**
     * Same kind of wrapper for the row_current_order ids.
     */
    static class OrderViewHolder {
        TextView startAddress;
        TextView endAddress;
        ImageView orderImage;
        RelativeLayout orderAcceptAction;
        TextView carType;

        OrderViewHolder(ViewHolder viewHolder) {
            startAddress = viewHolder.itemView.findViewById(R.id.row_current_order_label_start_address);
            endAddress = viewHolder.itemView.findViewById(R.id.row_current_order_label_finish_address);
            orderImage = viewHolder.itemView.findViewById(R.id.row_current_order_image);
            orderAcceptAction = viewHolder.itemView.findViewById(R.id.row_current_order_action_accept);
            carType = viewHolder.itemView.findViewById(R.id.row_current_order_label_car_type);
        }
    }

    public interface OnItemClickedListener {
        void onItemClick(Order order);

        /**
         * view is the accept panel that was tapped.
         */
        void onOrderAccepted(View view, int orderId);
    }

    /**
     * Removes the first order with this id; nothing happens if none matches.
     */
    public void removeOrderById(int orderId) {
        Order orderToRemove = getOrderById(orderId);
        if (orderToRemove != null) {
            removeItem(orderToRemove);
        }
    }

    /**
     * Linear scan over the live list that returns the first match, or null.
     */
    private Order getOrderById(int orderId) {
        for (Order order : getDataSet()) {
            if (order.getId() == orderId) {
                return order;
            }
        }
        return null;
    }
}
