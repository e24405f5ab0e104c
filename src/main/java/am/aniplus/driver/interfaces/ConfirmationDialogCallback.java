/*
 * Callback pair reporting either a positive or a negative answer.
 */
package am.aniplus.driver.interfaces;

public interface ConfirmationDialogCallback {
    void onPositiveResponseReceived();
    void onNegativeResponseReceived();
}
