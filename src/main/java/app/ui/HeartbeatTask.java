package app.ui;

import com.telronor.link.App;

public final class HeartbeatTask implements Runnable {
    public static final HeartbeatTask INSTANCE = new HeartbeatTask();

    @Override
    public final void run() {
        if (App.socket != null && App.socket.o()) {
            App.socket.q("heartbeat");
        }
    }
}
