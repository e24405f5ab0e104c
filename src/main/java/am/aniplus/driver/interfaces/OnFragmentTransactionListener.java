/*
 * Four no-argument action methods: return to the order list, cancel dialog, client call and
 * navigator picker.
 */
package am.aniplus.driver.interfaces;

public interface OnFragmentTransactionListener {
    void onReturnToOrderList();
    void showCancelDialog();
    void callClient();
    void showNavigatorPicker();
}
