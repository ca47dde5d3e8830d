/*
 * Shows a failure toast built from the reply's title, but only when the result flag is false;
 * successful replies show nothing.
 */
package app.ui;

import android.widget.Toast;

import java.util.Objects;

import org.json.JSONObject;

public final class FailToastTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        Objects.requireNonNull(owner);
        // optBoolean yields false for a missing key, so a reply without a result field also counts
        // as a failure.
        if (!payload.optBoolean("result")) {
            Toast.makeText(owner.context, "Fail: " + payload.optString("title"), Toast.LENGTH_SHORT).show();
        }
    }

    public FailToastTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
