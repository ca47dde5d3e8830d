/*
 * Applies a like reply to the post held by the ChatClient's like listener. It stores the "like"
 * status and the "likes" count on the post, then refreshes that listener's view holder icon and
 * count text.
 */
package app.ui;

import app.channel.list.LikeCallback;
import app.model.ChannelPost;

import com.telronor.link.R;

import org.json.JSONObject;

public final class LikeUpdateRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public LikeUpdateRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject data = this.json;
        ChatClient.OpenListener listener = host.likeListener;
        int likeStatus = data.optInt("like");
        int likesCount = data.optInt("likes");
        // host.likeListener must be a LikeCallback.
        LikeCallback callback = (LikeCallback)listener;
        ChannelPost post = callback.post;
        post.liked = likeStatus;
        post.likes = likesCount;
        // Only status 1 shows the filled heart. A value of 0, a missing key (optInt gives 0) or
        // any other value shows the outline.
        int likeIcon = (likeStatus == 1) ? R.drawable.ic_favorite_24 : R.drawable.ic_favorite_border_24;
        callback.holder.likeButton.setImageResource(likeIcon);
        callback.holder.likesCount.setText(String.valueOf(likesCount));
    }
}
