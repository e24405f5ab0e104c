package am.aniplus.driver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Built by the app's mapper for layout view_loading_pagination, which has no variables.
 */
public class ViewLoadingPaginationBindingImpl extends ViewLoadingPaginationBinding {
    public ViewLoadingPaginationBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
