// Stand-in for androidx.databinding.DataBinderMapper of the data-binding runtime, which is not served on Maven here.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout id and its inflated root to the binding class of that layout.
 */
public abstract class DataBinderMapper {
    /** Returns the binding for a single-root layout, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /** Returns the binding for a merge layout with several roots, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** Returns the layout id for a root tag such as "layout/activity_home_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** Returns the variable name for a BR id, or null. */
    public abstract String convertBrIdToString(int localId);

    /** Returns the mappers of the libraries this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
