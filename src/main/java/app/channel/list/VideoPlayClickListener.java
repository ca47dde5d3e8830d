/*
 * Plays a chat video inside its row through the shared VideoPlayer. It hands the player the URL
 * together with the row's texture view, preview image and play icon.
 */
package app.channel.list;

import android.view.View;

import app.media.VideoPlayer;

public final class VideoPlayClickListener implements View.OnClickListener{
    public final String url;
    public final ChatAdapter.VideoViewHolder holder;

    public VideoPlayClickListener(String url, ChatAdapter.VideoViewHolder holder) {
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        VideoPlayer.getInstance()
                .play(url,
                        holder.videoTexture,
                        holder.previewImage,
                        holder.playIcon);
    }
}
