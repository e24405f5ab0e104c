/*
 * Maps the integers 1 and 2 to two notification kinds and back; statusFromInt scans every constant
 * and returns null for any other number.
 */
package am.aniplus.driver.enums;

public enum NotificationType {

    Push(1),
    Forground(2);

    private int mValue;

    NotificationType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static NotificationType statusFromInt(int status) {
        for (NotificationType notificationType : NotificationType.values()) {
            if (notificationType.mValue == status) {
                return notificationType;
            }
        }
        return null;
    }
}
