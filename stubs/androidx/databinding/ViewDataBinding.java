// Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime, which is not served on Maven here.
package androidx.databinding;

import android.view.View;

/**
 * Base of every binding class: holds the layout's root view and takes the layout's variables.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * The component and the count of observed fields are taken in the shape generated bindings call; nothing
     * here is observed, so only the root is kept.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** Returns the root view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Sets the layout variable with the given BR id; returns false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Shows the variables set so far in the views; a layout without variables has nothing to show. */
    public void executePendingBindings() {
    }

    /** Binds, through the mapper, the data-bound layout that root includes under the id includeId. */
    protected static <T extends ViewDataBinding> T bindInclude(DataBindingComponent component, View root,
            int includeId, int layoutId) {
        return DataBindingUtil.bind(component, root.findViewById(includeId), layoutId);
    }
}
