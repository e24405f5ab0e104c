/*
 * Maps integer codes 1 to 4 to payment kinds and back; typeFromInt falls back to CASH for any
 * unmatched code, so an unknown code reads as 4.
 */
package am.aniplus.driver.enums;

public enum PaymentType {
    COMPANY(1),
    WALLET(2),
    CARD(3),
    CASH(4);

    private int mValue;

    PaymentType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static PaymentType typeFromInt(int type) {
        for (PaymentType paymentType : PaymentType.values()) {
            if (paymentType.mValue == type) {
                return paymentType;
            }
        }
        return CASH;
    }
}
