/*
 * Reports a deletion by passing the payload's result field, instead of a uuid field, to the
 * client's removal listener, cast to the delete-contact listener.
 */
package app.ui;

import app.channel.view.DeleteContactListener;

import org.json.JSONObject;

public final class ResultTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient.ResultListener resultListener = owner.removalListener;
        String result = payload.optString("result");
        ((DeleteContactListener) resultListener).onDeleteResult(result);
    }

    public ResultTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
