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
        PostCreatedCallback channelListener = (PostCreatedCallback) owner.channelListener;
        String uuid = payload.optString("uuid");
        String date = payload.optString("date");
        Objects.requireNonNull(channelListener);
        ChannelPost post = new ChannelPost();
        post.id = uuid;
        post.text = channelListener.content;
        post.ownerId = channelListener.fragment.channelSubtitle;
        post.date = date;
        post.title = channelListener.title;
        post.mediaType = channelListener.mediaType;
        post.mediaRatio = channelListener.mediaRatio;
        channelListener.fragment.getActivity().runOnUiThread(new InsertPostRunnable(channelListener, post));
    }

    public MessageTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
