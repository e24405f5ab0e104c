/*
 * Wraps two private SharedPreferences files behind static methods. One file holds the login token,
 * phone number, password hash, theme mode and a color resource id; the other holds the current
 * bill as Gson JSON. init must run with the Application before any other call, since every method
 * reads the static context and throws NullPointerException without it. Writes made with commit
 * block until the data is on disk, while writes made with apply return at once and finish in the
 * background.
 */
package am.aniplus.driver.helper;

import am.aniplus.driver.R;
import am.aniplus.driver.model.order.OrderBill;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PreferenceHelper {

    private static final String PREFERENCES_USER = "org.nextstack.aniplus.driver_data";

    /**
     * These keys are public so callers can pass them to clear.
     */
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_ORDER_BILLS = "bills";

    private static Application sContext;

    public static void init(Application pContext) {
        sContext = pContext;
    }

    private PreferenceHelper() {
    }

    /**
     * commit writes synchronously, so the token is on disk before the method returns, at the cost
     * of blocking the calling thread.
     */
    public static void saveToken(String pToken) {
        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putString("token", pToken)
                .commit();
    }

    public static String getToken() {
        SharedPreferences prefs = sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
        return prefs.getString("token", null);
    }

    /**
     * Putting null removes the key, so later reads return their defaults. Only the user file is
     * touched, so passing KEY_ORDER_BILLS, whose value lives in the finance file, removes nothing.
     */
    public static void clear(String key) {
        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putString(key, null)
                .apply();
    }

    public static void setScheduleOrderColor(int pResColor) {

        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putInt("color", pResColor)
                .commit();
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it to a color.
     */
    public static int getScheduleOrderColor() {
        SharedPreferences prefs = sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
        return prefs.getInt("color", R.color.colorPrimaryDark);
    }

    public static void saveThemeMode(int pThemeMode) {
        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putInt("theme_mode", pThemeMode)
                .apply();
    }

    /**
     * The default is MODE_NIGHT_NO, so the app starts in light mode until a theme mode is saved.
     */
    public static int getThemeMode() {
        SharedPreferences prefs = sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
        return prefs.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void savePhoneNumber(String pPhoneNumber) {
        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PHONE_NUMBER, pPhoneNumber)
                .commit();
    }

    /**
     * Returns an empty string, not null, when no number was saved.
     */
    public static String getPhoneNumber() {
        return sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .getString(KEY_PHONE_NUMBER, "");
    }

    /**
     * Keeps a salted PBKDF2 hash of the password ("salt:hash" in Base64), never the password itself.
     */
    public static void savePassword(String pPassword) {
        sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PASSWORD, hashPassword(pPassword))
                .commit();
    }

    /**
     * Each call draws a fresh 16-byte salt, so saving the same password twice stores different
     * strings. To check a password, split on ':', decode the salt, and rerun PBKDF2 with 10000
     * iterations and a 256-bit length.
     */
    private static String hashPassword(String pPassword) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pPassword.toCharArray(), salt, 10000, 256))
                    .getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the saved hash, not the password.
     */
    public static String getPassword() {
        // Returns an empty string when nothing was saved.
        return sContext.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE)
                .getString(KEY_PASSWORD, "");
    }

    /**
     * A separate file keeps bill data apart from the user data that clear acts on.
     */
    private static final String PREFERENCES_FINANCE = "org.nextstack.aniplus.finance";

    /**
     * Returns null when no bill was saved, because Gson yields null for null JSON input.
     */
    public static OrderBill loadCurrentBill() {
        Gson gson = new Gson();
        SharedPreferences preferences = sContext.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE);
        return gson.fromJson(preferences.getString(KEY_ORDER_BILLS, null), OrderBill.class);
    }

    /**
     * apply finishes the disk write later, but an immediate loadCurrentBill still sees the new
     * bill, because SharedPreferences updates its in-memory copy first.
     */
    public static void saveBill(OrderBill bill) {
        sContext.getSharedPreferences(PREFERENCES_FINANCE, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_ORDER_BILLS, new Gson().toJson(bill))
                .apply();
    }

}
