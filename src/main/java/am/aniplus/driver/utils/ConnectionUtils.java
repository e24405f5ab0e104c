package am.aniplus.driver.utils;

import am.aniplus.driver.AniPlusApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks that need no Context of their own; safe to call off the UI thread.
 */
public class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * True if the device is connected to a network, read from the application context.
     */
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AniPlusApplication.getInstance()
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
