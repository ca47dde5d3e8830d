package app.channel.view;

import app.model.ChannelPost;

public final class InsertPostRunnable implements Runnable {
    public final Callback holder;
    public final ChannelPost post;
    public InsertPostRunnable(Callback holder, ChannelPost post) {
        this.holder = holder;
        this.post = post;
    }
    @Override public void run() {
        Callback cb = holder;
        ChannelPost p = post;
        // The newest post goes in at index 0; the two calls below use that same index.
        cb.callback.channelFragment.posts.add(0, p);
        cb.callback.channelFragment.postsAdapter.c(0);
        cb.callback.channelFragment.postsList.g0(0);
    }
}
