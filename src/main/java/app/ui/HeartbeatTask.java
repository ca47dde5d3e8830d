/*
 * Sends a heartbeat frame on the shared client, skipping it when there is no client or the socket
 * isn't open.
 */
package app.ui;

import com.telronor.link.App;

public final class HeartbeatTask implements Runnable {
    public static final HeartbeatTask INSTANCE = new HeartbeatTask();

    @Override
    public final void run() {
        if (App.client != null && App.client.isOpen()) {
            App.client.send("heartbeat");
        }
    }
}
