/*
 * Gives typed access to the name, last name, rating and car number labels and to the image of
 * layout navigation_header. An instance is made either through the constructor or through the
 * static bind method for a view that is already inflated, such as a navigation drawer header.
 */
package am.aniplus.driver.databinding;

import am.aniplus.driver.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout navigation_header: the views and included bindings the code uses, found by id in the root.
 */
public abstract class NavigationHeaderBinding extends ViewDataBinding {
    public final TextView navigationHeaderLabelName;
    public final TextView navigationHeaderLabelLastName;
    public final TextView navigationHeaderLabelRating;
    public final TextView navigationHeaderLabelCarNumber;
    public final ImageView navigationHeaderImage;

    protected NavigationHeaderBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        navigationHeaderLabelName = root.findViewById(R.id.navigation_header_label_name);
        navigationHeaderLabelLastName = root.findViewById(R.id.navigation_header_label_last_name);
        navigationHeaderLabelRating = root.findViewById(R.id.navigation_header_label_rating);
        navigationHeaderLabelCarNumber = root.findViewById(R.id.navigation_header_label_car_number);
        navigationHeaderImage = root.findViewById(R.id.navigation_header_image);
    }

    /** Binds an inflated navigation_header view, such as a NavigationView's header. */
    public static NavigationHeaderBinding bind(View view) {
        // A null DataBindingComponent is passed, and the layout id tells DataBindingUtil which
        // binding class to use for the view; the result is typed as NavigationHeaderBinding by
        // inference from the return type.
        return DataBindingUtil.bind(null, view, R.layout.navigation_header);
    }
}
