// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, needs Google
// Play services): whatever delivers a push calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that receives push messages.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Called with each push message; does nothing unless overridden.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
