/*
 * Shows a short "pseudo is busy" toast through the ChatClient's context, which must be non-null.
 */
package app.ui;

import android.widget.Toast;

public final class PseudoBusyToastRunnable implements Runnable {
    private final ChatClient host;

    public PseudoBusyToastRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        Toast.makeText(this.host.context, "Not allowed: pseudo is busy", Toast.LENGTH_SHORT).show();
    }
}
