/*
 * Maps integer order states from -1 to 5 to constants and back; statusFromInt returns None for any
 * unmatched number, so an unknown value looks the same as -1.
 */
package am.aniplus.driver.enums;

public enum OrderStatus {

    None(-1),
    Canceled(0),
    New(1),
    PathToClient(2),
    WaitingForClient(3),
    PathToTargetedAddress(4),
    Finished(5);

    private int mValue;

    OrderStatus(int val) {
        mValue = val;
    }

    public int getValue() {
        return mValue;
    }

    public static OrderStatus statusFromInt(int status) {
        for (OrderStatus orderStatus : OrderStatus.values()) {
            if (orderStatus.mValue == status) {
                return orderStatus;
            }
        }
        return None;
    }
}
