package am.aniplus.driver.enums;

public enum PaymentType {
    COMPANY(1),
    WALLET(2),
    CARD(3),
    CASH(4);

    private int mValue;

    PaymentType(int pV) {
        mValue = pV;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any unrecognized type code falls back to CASH rather than null.
     */
    public static PaymentType typeFromInt(int type) {
        for (PaymentType socketEvent : PaymentType.values()) {
            if (socketEvent.mValue == type) {
                return socketEvent;
            }
        }
        return CASH;
    }
}
