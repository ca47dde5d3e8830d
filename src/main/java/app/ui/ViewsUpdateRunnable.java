/*
 * Sets a post's view count from the "views" value. It updates the ChannelPost in the adapter's
 * list at the listener's position, then the count text of the row that is shown.
 */
package app.ui;

import android.widget.TextView;

import app.channel.list.PostAdapter;
import app.channel.view.PostViewedListener;
import app.model.ChannelPost;

import org.json.JSONObject;

public final class ViewsUpdateRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public ViewsUpdateRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject data = this.json;
        ChatClient.StateListener stateListener = host.viewsListener;
        // A missing "views" key gives 0.
        int viewsCount = data.optInt("views");
        // host.viewsListener must be a PostViewedListener, and its position must lie within posts.
        PostViewedListener callback = (PostViewedListener)stateListener;
        ChannelPost post = callback.holder.adapter.posts.get(callback.position);
        post.views = viewsCount;
        // findViewHolderForAdapterPosition returns null when that row is not laid out, so the row
        // must be on screen here.
        PostAdapter.PostViewHolder vh = (PostAdapter.PostViewHolder)callback.recycler.findViewHolderForAdapterPosition(callback.position);
        TextView tv_views = vh.viewsCount;
        tv_views.setText(String.valueOf(viewsCount));
    }
}
