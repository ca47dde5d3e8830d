package app.channel.view;

import com.telronor.link.App;

import app.ui.ChatClient;
import app.channel.dialog.PostDialog;

public class ChannelPostCallback implements PostDialog.PostCallback {
    public final ChannelFragment channelFragment;

    @Override
    public void onPostSubmitted(String fileData, int mediaType, float ratio, String title, String description) {
        ChatClient client = App.client;
        String channelUuid = this.channelFragment.channelUuid;
        // Replaces the current channel listener before CREATE_POST is sent, so the reply can insert
        // the new post with this title, text and media.
        client.postCreatedListener = new PostCreatedCallback(this, title, description, mediaType, ratio);
        client.sendEvent("CREATE_POST", "channel_id", channelUuid, "title", title, "desc", description, "media", fileData, "media_type", mediaType, "ratio", ratio);
    }

    public ChannelPostCallback(ChannelFragment channelFragment) {
        this.channelFragment = channelFragment;
    }
}
