/*
 * Base adapter for a RecyclerView that loads further pages as the user scrolls. Subclasses supply
 * the row binding, the row view type and the binding of each item, while the base class holds the
 * list and sends change notices. A scroll listener on the LinearLayoutManager checks whether the
 * last row is on screen; if so, and if no page is loading and more may remain, it appends a null
 * item and calls onLoadMore. getItemViewType turns that null into a footer row with an
 * indeterminate progress bar. Loading stays blocked until setList, addItems or resetItems delivers
 * the next page, and setHasMore(false) stops the check altogether.
 */
package am.aniplus.driver.adapters;

import am.aniplus.driver.BR;
import am.aniplus.driver.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePaginatingRecyclerAdapter<T> extends RecyclerView.Adapter<BasePaginatingRecyclerAdapter.ViewHolder> {

    /**
     * View type of the loading footer. Subclasses' getItemType must return another value, because
     * onCreateViewHolder tests getItemType first and would build a data row for the footer.
     */
    private final int ITEM_VIEW_TYPE_FOOTER = 0;
    private Context mContext;
    private List<T> mDataSet = new ArrayList<>();
    /**
     * Starts true so that no page request fires before the first setList, addItems or resetItems
     * hands in data.
     */
    private boolean mIsLoading = true;
    /**
     * Snapshot of layout manager counts taken on the last scroll event; resetItems sets all three
     * back to zero.
     */
    private int mTotalItemCount;
    private int mVisibleItemCount;
    private int mFirstVisibleItem;
    /**
     * While false, the scroll listener returns at once and never adds a footer.
     */
    private boolean mHasMore = true;


    /**
     * Only reachable through the three-argument constructor, so every instance gets a scroll
     * listener.
     */
    private BasePaginatingRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * The LinearLayoutManager must already be set on recyclerView, because the listener casts it
     * and reads visible positions; otherwise this throws. A null listener still lets the footer be
     * appended, but no page is requested.
     */
    BasePaginatingRecyclerAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this(context);
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new RuntimeException(getClass().getSimpleName() + ": set a LinearLayoutManager on RecyclerView, before passing it into constructor.");
        }
        addOnScrollListener(recyclerView, onLoadMoreListener);
    }

    @NonNull
    @Override
    public BasePaginatingRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == getItemType()) {
            return new ViewHolder(createView(mContext, parent, viewType));
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Null items take the footer branch, so bindView only receives non-null items from here.
        if (getItemViewType(position) == getItemType()) {
            bindView(getItem(position), holder);
        } else {
            onBindFooterView(holder, position);
        }
    }

    private ViewHolder onCreateFooterViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProgressViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.view_loading_pagination, parent, false));
    }

    private void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only the footer view type builds a ProgressViewHolder.
        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
        progressViewHolder.mProgressBar.setIndeterminate(true);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks the footer: for the list [a, b, null] the types are getItemType(),
        // getItemType(), 0. Positions past the end throw from List.get.
        return mDataSet.get(position) != null ? getItemType() : ITEM_VIEW_TYPE_FOOTER;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * contains uses equals, so an item already in the list is not added twice; while one footer
     * null is present, a second one is skipped.
     */
    public void addItem(T item) {
        if (!mDataSet.contains(item)) {
            mDataSet.add(item);
            notifyItemInserted(mDataSet.size() - 1);
        }
    }

    /**
     * A position at or past the end gives null instead of an exception; a negative position still
     * reaches List.get.
     */
    public T getItem(int position) {
        return mDataSet != null && position < mDataSet.size() ? mDataSet.get(position) : null;
    }

    /**
     * Returns the backing list itself, so changes made through it send no notify calls.
     */
    public List<T> getDataSet() {
        return mDataSet;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /**
     * The given list becomes the backing store, and later add and remove calls act on it. Clearing
     * the loading flag lets the next scroll to the end request another page.
     */
    public void setList(List<T> tList) {
        mDataSet = tList;
        notifyDataSetChanged();
        mIsLoading = false;
    }

    /**
     * Unlike addItem, every element is appended, including duplicates, and the whole list is
     * redrawn.
     */
    public void addItems(List<T> tList) {
        for (T t : tList) {
            mDataSet.add(t);
        }
        notifyDataSetChanged();
        mIsLoading = false;
    }

    /**
     * The position must be valid, or List.remove throws.
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(T item) {
        int position = mDataSet.indexOf(item);
        if (position != -1) {
            mDataSet.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Zeroes the scroll snapshot and empties the current list before adopting tList; setList then
     * clears the loading flag again.
     */
    public void resetItems(List<T> tList) {
        mIsLoading = true;
        mFirstVisibleItem = 0;
        mVisibleItemCount = 0;
        mTotalItemCount = 0;
        mDataSet.clear();
        setList(tList);
    }

    public int getFirstVisibleItem() {
        return mFirstVisibleItem;
    }

    private void addOnScrollListener(RecyclerView recyclerView, final OnLoadMoreListener onLoadMoreListener) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!mHasMore) return;
                // Example: 20 items, 5 rows on screen and the first visible at position 15 gives
                // 15 + 5 = 20, so the end is reached.
                mTotalItemCount = linearLayoutManager.getItemCount();
                mVisibleItemCount = linearLayoutManager.getChildCount();
                mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Reached the end of the list: append a loading footer (null item) and request the next page
                if (!mIsLoading && (mTotalItemCount == (mFirstVisibleItem + mVisibleItemCount))) {
                    addItem(null);
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set after the request so that further scroll events add no more footers
                    // until the next page arrives.
                    mIsLoading = true;
                }
            }
        });
    }

    /**
     * Inflates the data binding for one data row; it is called only for the getItemType() view
     * type.
     */
    protected abstract ViewDataBinding createView(Context context, ViewGroup viewGroup, int viewType);

    protected abstract void bindView(T item, ViewHolder viewHolder);

    /**
     * View type of data rows; it must differ from the footer's 0.
     */
    protected abstract int getItemType();

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds the row binding and a cache of child views keyed by resource id, with key 0 holding
     * the root.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding mViewDataBinding;
        private Map<Integer, View> mViewMap;

        ViewHolder(@NonNull ViewDataBinding dataBinding) {
            super(dataBinding.getRoot());
            mViewDataBinding = dataBinding;
            mViewMap = new HashMap<>();
            mViewMap.put(0, dataBinding.getRoot());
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

        /**
         * Looks in the cache first, then searches the root's view tree. Only views that are found
         * get cached, so a missing id returns null and is searched again on the next call.
         */
        View getView(int resourceId) {
            if (mViewMap.containsKey(resourceId)) {
                return mViewMap.get(resourceId);
            }
            initViewById(resourceId);
            return mViewMap.get(resourceId);
        }

        void bind(Object data) {
            // Sets the row's order variable to data and runs pending bindings at once, so the row
            // shows the new data within this bind rather than on a later frame.
            mViewDataBinding.setVariable(BR.order, data);
            mViewDataBinding.executePendingBindings();
        }
    }

    /**
     * Footer holder that looks up the progress bar once, when it is created.
     */
    private static class ProgressViewHolder extends BasePaginatingRecyclerAdapter.ViewHolder {

        private ProgressBar mProgressBar;

        private ProgressViewHolder(ViewDataBinding dataBinding) {
            super(dataBinding);
            mProgressBar = dataBinding.getRoot().findViewById(R.id.view_loading_pagination_progress_bar);
        }
    }
}
