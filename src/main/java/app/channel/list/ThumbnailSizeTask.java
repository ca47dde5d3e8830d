/*
 * Sets the preview image's height from its measured width and the post's media ratio, so the image
 * keeps its aspect.
 */
package app.channel.list;

import android.view.ViewGroup;

import app.model.ChannelPost;

public final class ThumbnailSizeTask implements Runnable {
    public final PostAdapter.PostViewHolder holder;
    public final ChannelPost post;

    public ThumbnailSizeTask(PostAdapter.PostViewHolder holder, ChannelPost post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void run() {
        int width = holder.postImagePreview.getWidth();
        // A width of 0 means the view has not been laid out yet, so the height is left unchanged.
        if (width > 0) {
            // Example: width 1080 with mediaRatio 1.5 gives height 720.
            int height = Math.round(width / post.mediaRatio);
            ViewGroup.LayoutParams params = holder.postImagePreview.getLayoutParams();
            params.height = height;
            holder.postImagePreview.setLayoutParams(params);
        }
    }
}
