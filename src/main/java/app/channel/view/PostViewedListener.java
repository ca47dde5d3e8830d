/*
 * State listener that CenterPostRunnable puts on App.client before sending VIEW_POST. It keeps the
 * scroll listener, the post position and the recycler from that moment.
 */
package app.channel.view;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ChatClient;

public class PostViewedListener implements ChatClient.StateListener {
    public final PostScrollListener holder;
    public final int position;
    public final RecyclerView recycler;

    public PostViewedListener(PostScrollListener holder, int position, RecyclerView recycler) {
        this.holder = holder;
        this.position = position;
        this.recycler = recycler;
    }
}
