/*
 * Carries the post and its row holder for the reply to a like update. LikeClickListener installs
 * it as the client's likeListener.
 */
package app.channel.list;

import app.model.ChannelPost;
import app.ui.ChatClient;

public class LikeCallback implements ChatClient.OpenListener{

    public final ChannelPost post;
    public final PostAdapter.PostViewHolder holder;

    public LikeCallback(PostAdapter owner, ChannelPost post, PostAdapter.PostViewHolder holder) {
        this.post = post;
        this.holder = holder;
    }
}
