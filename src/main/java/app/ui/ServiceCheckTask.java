package app.ui;

import com.telronor.link.App;

public final class ServiceCheckTask implements Runnable {
    public static final ServiceCheckTask INSTANCE = new ServiceCheckTask();

    @Override
    public final void run() {
        int settings = NetworkStateCallback.STATE_UNKNOWN;
        // Connects when the socket reports state 4, or when there is no socket yet and a connect is allowed.
        boolean shouldConnect = true;
        if ((App.socket == null || App.socket.w.r != 4) && (App.socket != null ||
                App.connecting || !App.autoConnect)) {
            shouldConnect = false;
        }
        if (shouldConnect) {
            App.connect();
        }
    }
}
