/*
 * Maps numeric event ids, which are not contiguous (1 to 4, 10, 14, 99, 101), to constants and
 * back; fromId scans every constant and returns UNDEFINED (-1) for any other id.
 */
package am.aniplus.driver.enums;

public enum SocketEvent {
    UNDEFINED(-1),
    ORDER_INFO_CHANGED(1),
    NEW_ORDER_AVAILABLE(2),
    CURRENT_ORDER_CANCELED(3),
    ORDER_ASSIGNED(4),
    HAS_ONGOING_ORDER(10),
    ORDER_WAS_TAKEN(14),
    HASNOTACTIVEORDER(99),
    USER_IS_COMING(101);

    private int mValue;

    SocketEvent(int val) {
        mValue = val;
    }

    public int getValue() {
        return mValue;
    }

    public static SocketEvent fromId(int source) {
        for (SocketEvent socketEvent : SocketEvent.values()) {
            if (socketEvent.mValue == source) {
                return socketEvent;
            }
        }
        return UNDEFINED;
    }
}
