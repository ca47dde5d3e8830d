package app.channel.view;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.list.PostAdapter;

/**
 * ChannelFragment's scroll listener. autoScroll starts set so the first zero-delta callback (the
 * layout pass) is skipped once; adapter is the list's PostAdapter, read by the VIEW_POST reply.
 */
public abstract class PostScrollListener extends RecyclerView.OnScrollListener {
    public boolean autoScroll = true;
    public PostAdapter adapter;
}
