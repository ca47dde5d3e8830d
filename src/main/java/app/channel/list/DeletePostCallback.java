/*
 * Passed to the delete confirmation dialog. When invoked, it registers a DeleteCallback for the
 * same menu and position as the client's postDeleteListener, then sends DELETE_POST with the
 * channel and post ids.
 */
package app.channel.list;

import com.telronor.link.App;

import app.chat.Callback;
import app.ui.ChatClient;

public final class DeletePostCallback implements Callback {
    public final PostMenuItemClickListener owner;
    public final int position;

    public DeletePostCallback(PostMenuItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void invoke() {
        ChatClient chatClient = App.client;
        String channelId = owner.owner.channelId;
        String postId = owner.post.id;
        chatClient.postDeleteListener = new DeleteCallback(owner, position);
        chatClient.sendEvent("DELETE_POST", "channel_id", channelId, "post_id", postId);
    }
}
