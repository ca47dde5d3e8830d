/*
 * Stand-in for RemoteMessage of Firebase Cloud Messaging (firebase-messaging): push needs Google's
 * service, which cannot be had here. A push is its data map; the host builds one to deliver it.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
