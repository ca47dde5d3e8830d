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
        // An empty listener replaces the current channel listener before CREATE_POST is sent. From
        // then on, no earlier handler receives channel events.
        client.channelListener = new ChatClient.ChannelListener() {};
        client.sendEvent("CREATE_POST", "channel_id", channelUuid, "title", title, "desc", description, "media", fileData, "media_type", mediaType, "ratio", ratio);
    }

    public ChannelPostCallback(ChannelFragment channelFragment) {
        this.channelFragment = channelFragment;
    }
}
