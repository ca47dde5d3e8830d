/*
 * Shows a short "DUPLICATE" toast through the ChatClient's context, which must be non-null.
 */
package app.ui;

import android.widget.Toast;

public final class DuplicateToastRunnable implements Runnable {
    private final ChatClient host;

    public DuplicateToastRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        Toast.makeText(this.host.context, "DUPLICATE", Toast.LENGTH_SHORT).show();
    }
}
