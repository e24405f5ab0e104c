/*
 * Callback contract with one method that receives the chosen cancel reason text.
 */
package am.aniplus.driver.interfaces;

public interface CancelOrderDialogCallback {
    void onCancelOrderClicked(String cancelReason);
}
