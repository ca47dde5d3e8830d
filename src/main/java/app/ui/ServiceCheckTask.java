package app.ui;

import com.telronor.link.App;

import org.java_websocket.enums.ReadyState;

public final class ServiceCheckTask implements Runnable {
    public static final ServiceCheckTask INSTANCE = new ServiceCheckTask();

    @Override
    public final void run() {
        // Connects when the socket reports CLOSED, or when there is no socket yet and a connect is allowed.
        boolean shouldConnect = true;
        if ((App.client == null || App.client.getReadyState() != ReadyState.CLOSED) && (App.client != null ||
                App.connecting || !App.autoConnect)) {
            shouldConnect = false;
        }
        if (shouldConnect) {
            App.connect();
        }
    }
}
