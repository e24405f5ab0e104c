/*
 * Listener for socket events: five methods take an order id, while onSocketConnected and
 * onUserIsComing take none.
 */
package am.aniplus.driver.interfaces;

public interface SocketEventListener {

    void onSocketConnected();
    void onNewOrderAvailable(int orderId);
    void onOrderUnavailable(int orderId);
    void onOrderAssignedByAdmin(int orderId);
    void onHasOngoingOrder(int orderId);
    void onUserIsComing();
    void onCurrentOrderCanceled(int orderId);
}
