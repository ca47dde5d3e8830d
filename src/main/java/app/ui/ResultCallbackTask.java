/*
 * Reports a deletion by passing the payload's uuid field to the client's removal listener, which
 * is cast to the delete-contact listener before the call.
 */
package app.ui;

import app.channel.view.DeleteContactListener;

import org.json.JSONObject;

public final class ResultCallbackTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient.ResultListener resultListener = owner.removalListener;
        String uuid = payload.optString("uuid");
        ((DeleteContactListener) resultListener).onDeleteResult(uuid);
    }

    public ResultCallbackTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
