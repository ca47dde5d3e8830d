/*
 * Sends a like update for one post. On tap it installs a LikeCallback for this post and row as the
 * client's likeListener, then sends POST_LIKE_UPDATE with the post id.
 */
package app.channel.list;

import android.view.View;

import com.telronor.link.App;

import app.model.ChannelPost;
import app.ui.ChatClient;

public final class LikeClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final ChannelPost post;
    public final PostAdapter.PostViewHolder holder;

    public LikeClickListener(PostAdapter owner, ChannelPost post, PostAdapter.PostViewHolder holder) {
        this.owner = owner;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ChatClient chatClient = App.client;
        String postId = post.id;
        // The client holds one likeListener, so a newer tap replaces the callback of an earlier
        // one.
        chatClient.likeListener = new LikeCallback(owner, post, holder);
        chatClient.sendEvent("POST_LIKE_UPDATE", "post_id", postId);
    }
}
