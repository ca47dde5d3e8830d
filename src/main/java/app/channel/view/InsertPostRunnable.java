/*
 * Puts a newly created post at the top of the channel list. It reaches the fragment through the
 * callback chain, notifies a single insert at 0 and scrolls there so the post is visible.
 */
package app.channel.view;

import app.model.ChannelPost;

public final class InsertPostRunnable implements Runnable {
    public final PostCreatedCallback holder;
    public final ChannelPost post;
    public InsertPostRunnable(PostCreatedCallback holder, ChannelPost post) {
        this.holder = holder;
        this.post = post;
    }
    @Override public void run() {
        PostCreatedCallback cb = holder;
        ChannelPost p = post;
        cb.callback.channelFragment.posts.add(0, p);
        // Must follow the add, so the adapter sees the list already one item longer.
        cb.callback.channelFragment.postsAdapter.notifyItemInserted(0);
        cb.callback.channelFragment.postsList.scrollToPosition(0);
    }
}
