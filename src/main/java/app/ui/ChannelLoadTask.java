/*
 * Runnable that delivers a channel load reply: it takes the payload's "data" object and passes it
 * to the client's channelLoadListener, which must be a ChannelInfoListener or the cast throws
 * ClassCastException.
 */
package app.ui;

import app.channel.view.ChannelInfoListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelLoadTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        Objects.requireNonNull(owner);
        // A missing or non-object "data" reaches the listener as null; a JSONException from the
        // listener is printed and dropped.
        try {
            ChatClient.UpdateListener updateListener = owner.channelLoadListener;
            ((ChannelInfoListener) updateListener).onChannelLoaded(payload.optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChannelLoadTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
