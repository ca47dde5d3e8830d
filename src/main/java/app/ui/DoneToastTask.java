/*
 * Shows a toast on the client's context that reads DONE when the reply's data flag is true, and
 * ERROR when it is false or missing.
 */
package app.ui;

import android.widget.Toast;

import java.util.Objects;

import org.json.JSONObject;

public final class DoneToastTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        Objects.requireNonNull(owner);
        Toast.makeText(owner.context, payload.optBoolean("data") ? "DONE" : "ERROR", Toast.LENGTH_SHORT).show();
    }

    public DoneToastTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
