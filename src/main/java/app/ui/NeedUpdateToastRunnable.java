/*
 * Shows a short "NEED UPDATE" toast through the ChatClient's context, which must be non-null.
 */
package app.ui;

import android.widget.Toast;

public final class NeedUpdateToastRunnable implements Runnable {
    private final ChatClient host;

    public NeedUpdateToastRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        Toast.makeText(this.host.context, "NEED UPDATE", Toast.LENGTH_SHORT).show();
    }
}
