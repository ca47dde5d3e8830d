/*
 * Shows a short "UPDATING..." toast through the ChatClient's context, which must be non-null.
 */
package app.ui;

import android.widget.Toast;

public final class UpdatingToastRunnable implements Runnable {
    private final ChatClient host;

    public UpdatingToastRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        Toast.makeText(this.host.context, "UPDATING...", Toast.LENGTH_SHORT).show();
    }
}
