package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_current_order: the views and included bindings the code uses, found by id in the root.
 */
public abstract class ActivityCurrentOrderBinding extends ViewDataBinding {
    public final ImageView imageViewLoading;

    protected ActivityCurrentOrderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        imageViewLoading = root.findViewById(R.id.image_view_loading);
    }
}
