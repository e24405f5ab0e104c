/*
 * Static helpers that keep a price, two time counters and a distance in one private
 * SharedPreferences file, opening it from the given Context on every call. Writes use apply, so
 * they are queued and return before reaching disk.
 */
package am.aniplus.driver.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DriverFinance {

    private static final String KEY_PRICE = "driver_price";
    private static final String KEY_TIME = "driver_time";
    private static final String KEY_TIME_PRE = "driver_time_pre";
    private static final String KEY_DISTANCE = "driver_distance";
    private static final String PREFERENCES_FINANCE = "preferences.ani.finance";

    /**
     * No instances; every member is static.
     */
    private DriverFinance() {}

    /**
     * Distance is saved separately from the other three values, and saveFinance leaves it
     * untouched.
     */
    public static void saveDistance(float distance, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);

        preferences.edit()
                .putFloat(KEY_DISTANCE, distance)
                .apply();
    }

    public static void saveFinance(String price, int time, int timePre,
                                   Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);

        preferences.edit()
                .putString(KEY_PRICE, price)
                .putInt(KEY_TIME, time)
                .putInt(KEY_TIME_PRE, timePre)
                .apply();
    }

    /**
     * Writes blank values instead of removing keys, so afterwards getTimePre returns 0, not its -1
     * default.
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);

        preferences.edit()
                .putString(KEY_PRICE, "")
                .putInt(KEY_TIME, 0)
                .putInt(KEY_TIME_PRE, 0)
                .putFloat(KEY_DISTANCE, 0f)
                .apply();
    }

    public static String getPrice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);
        // Returns an empty string when no price was saved, and also after clear.
        return preferences.getString(KEY_PRICE, "");
    }

    public static float getDistance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);
        return preferences.getFloat(KEY_DISTANCE, 0f);
    }

    public static int getTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_TIME, 0);
    }

    public static int getTimePre(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);
        // -1 means the key was never written; after clear it reads 0.
        return preferences.getInt(KEY_TIME_PRE, -1);
    }
}
