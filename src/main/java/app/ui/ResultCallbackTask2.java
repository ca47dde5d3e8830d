package app.ui;

import org.json.JSONObject;

import app.channel.view.DeleteContactListener;

public final class ResultCallbackTask2 implements Runnable {
    public final ChatClient client;
    public final JSONObject json;

    public ResultCallbackTask2(ChatClient client, JSONObject json) {
        this.client = client;
        this.json = json;
    }

    @Override
    public final void run() {
        ChatClient client = this.client;
        JSONObject json = this.json;
        // Only a DeleteContactListener is handled. Any other listener type throws ClassCastException,
        // and a null listener fails on the call. optString gives "" when "result" is absent.
        ChatClient.ResultListener listener = client.removalListener;
        String result = json.optString("result");
        DeleteContactListener deleteListener = (DeleteContactListener) listener;
        deleteListener.onDeleteResult(result);
    }
}
