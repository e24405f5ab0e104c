package am.aniplus.driver.utils;

import am.aniplus.driver.helper.PreferenceHelper;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Applies the user's colour choices to views.
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Sets the label's background to the stored scheduled-order colour resource.
     */
    public static void setScheduleOrderColor(TextView view) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), PreferenceHelper.getScheduleOrderColor()));
    }
}
