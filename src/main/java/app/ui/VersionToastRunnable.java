/*
 * Shows a short "VERSION" toast through the ChatClient's context, which must be non-null.
 */
package app.ui;

import android.widget.Toast;

public final class VersionToastRunnable implements Runnable {
    private final ChatClient host;

    public VersionToastRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        Toast.makeText(this.host.context, "VERSION", Toast.LENGTH_SHORT).show();
    }
}
