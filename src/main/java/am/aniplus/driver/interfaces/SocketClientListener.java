/*
 * Listener for socket events; most carry an order id, while onSocketConnectedAsync and
 * onUserIsComing take no arguments.
 */
package am.aniplus.driver.interfaces;

public interface SocketClientListener {

    void onSocketConnectedAsync();
    void onNewOrderAddedAsync(int orderId);
    void onOrderRemovedFromListAsync(int orderId);

    void onAcceptedOrderCanceledAsync(int orderId);

    void onOrderAssignedByAdmin(int orderId);

    void onHasOrderInProgressAsync(int orderId);
    void onUserIsComing();
}
