/*
 * Fades the main activity's drawer layout to full opacity over 800 ms, then runs PostTask with the
 * same ChatClient.
 */
package app.ui;

import com.telronor.link.App;

import java.util.Objects;

public final class FadeInRunnable implements Runnable {
    private final ChatClient host;

    public FadeInRunnable(ChatClient host) {
        this.host = host;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        Objects.requireNonNull(host);
        // App.mainActivity must be non-null. The end action runs only once the fade finishes.
        App.mainActivity.drawerLayout.animate()
            .alpha(1.0f)
            .setDuration(800)
            .withEndAction(new PostTask(host))
            .start();
    }
}
