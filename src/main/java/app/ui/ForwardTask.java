/*
 * Hands a received JSON payload unchanged to the listener registered on the client, on whatever
 * thread runs this task.
 */
package app.ui;

import org.json.JSONObject;

public final class ForwardTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        owner.payloadListener.onPayload(payload);
    }

    public ForwardTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
