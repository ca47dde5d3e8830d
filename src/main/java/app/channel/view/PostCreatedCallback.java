package app.channel.view;

import app.ui.ChatClient;

/**
 * Channel listener installed for a CREATE_POST request: keeps what the reply needs to insert the
 * new post at the top of the channel screen.
 */
public final class PostCreatedCallback implements ChatClient.ChannelListener {
    public final ChannelPostCallback callback;
    public final ChannelFragment fragment;
    public final String content;
    public final String title;
    public final int mediaType;
    public final float mediaRatio;

    public PostCreatedCallback(ChannelPostCallback callback, String title, String content, int mediaType, float mediaRatio) {
        this.callback = callback;
        this.fragment = callback.channelFragment;
        this.title = title;
        this.content = content;
        this.mediaType = mediaType;
        this.mediaRatio = mediaRatio;
    }
}
