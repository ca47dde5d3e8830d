package app.channel.list;

import app.ui.ChatClient;

/**
 * Waits for the UPDATE_POST reply and keeps the sent title and text, which the reply handler
 * writes into the post.
 */
public final class PostSyncListener implements ChatClient.SyncListener {
    public final PostMenuItemClickListener.EditCallback outer;
    public final String title;
    public final String text;

    public PostSyncListener(PostMenuItemClickListener.EditCallback outer, String title, String text) {
        this.outer = outer;
        this.title = title;
        this.text = text;
    }
}
