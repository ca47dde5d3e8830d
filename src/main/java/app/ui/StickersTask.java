/*
 * Runnable that hands the "data" array of a stickers reply to the client's stickersListener, which
 * it casts to StickerLoadListener.
 */
package app.ui;

import app.channel.view.StickerLoadListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class StickersTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        Objects.requireNonNull(owner);
        // getJSONArray throws when "data" is missing or not an array, and the listener is then not
        // called; that and any JSONException from the listener are printed and dropped.
        try {
            ChatClient.HistoryListener historyListener = owner.stickersListener;
            ((StickerLoadListener) historyListener).onFeedLoaded(payload.getJSONArray("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public StickersTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
