/*
 * Callback with one no-argument method reporting that a dialog was dismissed.
 */
package am.aniplus.driver.interfaces;

public interface WarningDialogCallback {
    void onDialogDismiss();
}
