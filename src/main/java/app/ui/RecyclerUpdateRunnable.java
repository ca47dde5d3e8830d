/*
 * Runs after a post edit is acknowledged. It copies the edited title and text held by the
 * ChatClient's postUpdateListener into the post behind its menu, then tells the owning adapter to
 * redraw that row.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.list.PostMenuItemClickListener;
import app.channel.list.PostSyncListener;
import app.model.ChannelPost;

import org.json.JSONObject;

public final class RecyclerUpdateRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public RecyclerUpdateRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject data = this.json;
        ChatClient.SyncListener syncListener = host.postUpdateListener;
        data.optBoolean("result");
        // postUpdateListener must be a PostSyncListener whose outer menu holds the edited post.
        PostSyncListener callback = (PostSyncListener)syncListener;
        PostMenuItemClickListener menu = callback.outer.menu;
        ChannelPost post = menu.post;
        post.title = callback.title;
        post.text = callback.text;
        RecyclerView.Adapter adapter = menu.owner;
        int position = menu.position;
        // notifyItemChanged rebinds just this row, so the stored position must still point at the
        // edited post.
        adapter.notifyItemChanged(position);
    }
}
