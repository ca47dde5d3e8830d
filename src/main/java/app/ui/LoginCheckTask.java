/*
 * Shows the server's login check on the profile screen. The client's login-check listener is cast
 * to the profile callback, and that profile's login field gets an error when the name is taken.
 */
package app.ui;

import app.channel.view.ProfileFragment;
import app.channel.view.ProfileLoginCallback;

import java.util.Objects;

import org.json.JSONObject;

public final class LoginCheckTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        boolean loginUsed = payload.optBoolean("result");
        ProfileFragment profile = ((ProfileLoginCallback) owner.loginCheckListener).profile;
        Objects.requireNonNull(profile);
        // Passing null clears an earlier error once a free login is reported.
        profile.loginView.setError(loginUsed ? "login used" : null);
    }

    public LoginCheckTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
