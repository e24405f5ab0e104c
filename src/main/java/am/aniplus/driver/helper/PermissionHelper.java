/*
 * Checks and requests the runtime permissions for phone calls and location. Checks use the
 * application context and treat versions before Android 6.0 as granted, because those versions
 * grant permissions at install. Requests need an Activity, and the answer comes back later to that
 * activity's permission result callback together with the matching request code.
 */
package am.aniplus.driver.helper;

import am.aniplus.driver.AniPlusApplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    /**
     * Request codes let the activity's result callback tell which request was answered. The phone
     * code is public so callers can compare against it; the location code stays private.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    public static final int REQUEST_PHONE_CALL = 1137;

    public static boolean isPhoneCallPermissionGranted() {
        Context appCtx = AniPlusApplication.getInstance().getAppContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(appCtx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user answers asynchronously, so isPhoneCallPermissionGranted reflects the choice only
     * after the callback arrives.
     */
    public static void requestPhoneCallPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.CALL_PHONE
                },
                REQUEST_PHONE_CALL);
    }

    /**
     * Any one of fine, background or coarse location counts as granted, so a coarse-only grant
     * returns true although precise location is then not available.
     */
    public static boolean isLocationPermissionGranted() {
        Context appCtx = AniPlusApplication.getInstance().getAppContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests fine and background location together, or fine alone from Android 11, which ignores
     * a request that asks for background location beside foreground location; coarse is not
     * requested, though a coarse grant alone passes the check above.
     */
    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        : new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                },
                LOCATION_PERMISSION_REQUEST_CODE);
    }

}
