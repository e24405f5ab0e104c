/*
 * Base adapter for a plain, unpaginated RecyclerView list. Subclasses inflate a row view for each
 * view type and fill it in bindView, while the base class holds the item list and sends
 * RecyclerView a matching notice for each add, change or removal. There is no footer and no dedup;
 * view types come from the subclass overriding getItemViewType.
 */
package am.aniplus.driver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty; setDataSet may replace it with null, which getItemCount and getItem treat as
     * an empty list.
     */
    private List<T> mDataSet = new ArrayList<>();


    BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(mContext, parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem returns null for a position at or past the end, so bindView may get null.
        bindView(getItem(position), holder);
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    /**
     * The caller's list becomes the backing store and the whole list is redrawn.
     */
    public void setDataSet(List<T> tList) {
        this.mDataSet = tList;
        notifyDataSetChanged();
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    /**
     * No duplicate check is made; the notice points at the new last index.
     */
    public void addItem(T item) {
        mDataSet.add(item);
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * Redraws one row without changing the list.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Finds the first item that is equal by equals and redraws its row.
     */
    public void updateItem(T item) {
        updateItem(mDataSet.indexOf(item));
    }

    public T getItem(int position) {
        return mDataSet != null && position < mDataSet.size() ? mDataSet.get(position) : null;
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal item through removeItem(int), so the list and the notice stay in
     * step; nothing happens if no item matches.
     */
    public void removeItem(T item) {
        int position = mDataSet.indexOf(item);
        if (position != -1) {
            removeItem(position);
        }
    }

    protected abstract View createView(Context context, ViewGroup viewGroup, int viewType);

    protected abstract void bindView(T item, ViewHolder viewHolder);

    /**
     * Same list as getDataSet returns.
     */
    public List<T> getList() {
        return mDataSet;
    }

    /**
     * Caches child views keyed by resource id, with key 0 holding the root; getView(int) searches
     * the root only on a cache miss and caches only views it finds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private Map<Integer, View> mViewMap;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewMap = new HashMap<>();
            mViewMap.put(0, itemView);
        }

        public void initViewList(int[] ids) {
            for (int resourceId : ids) {
                initViewById(resourceId);
            }
        }

        void initViewById(int resourceId) {
            View view = getView() != null ? getView().findViewById(resourceId) : null;
            if (view != null) {
                mViewMap.put(resourceId, view);
            }
        }

        View getView() {
            return getView(0);
        }

        View getView(int resourceId) {
            if (mViewMap.containsKey(resourceId)) {
                return mViewMap.get(resourceId);
            }
            initViewById(resourceId);
            return mViewMap.get(resourceId);
        }
    }

    public interface OnItemClickListener<T> {
        void onListItemClick(View view, int position, T item);
    }
}
