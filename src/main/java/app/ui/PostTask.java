/*
 * Posts a user-menu update for the client to the main looper, so the update runs on the UI thread
 * even when this task runs on another thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public final class PostTask implements Runnable {
    public final ChatClient owner;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        Objects.requireNonNull(owner);
        new Handler(Looper.getMainLooper()).post(new UserMenuUpdater(owner));
    }

    public PostTask(ChatClient owner) {
        this.owner = owner;
    }
}
