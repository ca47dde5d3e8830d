/*
 * Stand-in for FirebaseMessagingService of Firebase Cloud Messaging (firebase-messaging): push
 * needs Google's service, which cannot be had here. The host delivers a push by calling
 * onMessageReceived(new RemoteMessage(data)) on the service (off the main thread, as FCM does).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called for each push delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when this install gets a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
