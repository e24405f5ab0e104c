/*
 * Turns a Firebase Cloud Messaging data message into a title and message pair, reading the values
 * stored under the "title" and "message" keys of its data map.
 */
package am.aniplus.driver.model;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushNotification {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    private String mTitle;
    private String mMessage;

    /**
     * A key absent from the data map makes Map.get return null, so either getter may return null.
     */
    public static PushNotification createFromMessage(RemoteMessage remoteMessage) {
        PushNotification pushNotification = new PushNotification();
        Map<String, String> messageData = remoteMessage.getData();
        pushNotification.setTitle(messageData.get(KEY_TITLE));
        pushNotification.setMessage(messageData.get(KEY_MESSAGE));
        return pushNotification;
    }

    public String getTitle() {
        return mTitle;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    private void setMessage(String message) {
        mMessage = message;
    }
}
