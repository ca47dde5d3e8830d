/*
 * Builds a channel post from a server confirmation and hands it to the UI thread for insertion.
 * The id and date come from the reply, while the text, title and media fields come from the stored
 * post-created callback.
 */
package app.ui;

import app.channel.view.InsertPostRunnable;
import app.channel.view.PostCreatedCallback;
import app.model.ChannelPost;

import java.util.Objects;

import org.json.JSONObject;

public final class MessageTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        PostCreatedCallback callback = (PostCreatedCallback) owner.postCreatedListener;
        String uuid = payload.optString("uuid");
        String date = payload.optString("date");
        Objects.requireNonNull(callback);
        ChannelPost post = new ChannelPost();
        post.id = uuid;
        post.text = callback.content;
        // The owner id is taken from the channel fragment's subtitle value.
        post.ownerId = callback.fragment.channelSubtitle;
        post.date = date;
        post.title = callback.title;
        post.mediaType = callback.mediaType;
        post.mediaRatio = callback.mediaRatio;
        // Insertion goes through runOnUiThread because adapter changes have to happen on the main
        // thread.
        callback.fragment.getActivity().runOnUiThread(new InsertPostRunnable(callback, post));
    }

    public MessageTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
