/*
 * Plays a camera message's video in its row through the shared VideoPlayer. Before playing, it
 * sets a transform on the texture that stretches the picture vertically about its centre.
 */
package app.channel.list;

import android.graphics.Matrix;
import android.view.View;

import app.media.VideoPlayer;

public final class VideoScaleClickListener implements View.OnClickListener{
    public final ChatAdapter.CameraViewHolder holder;
    public final String url;

    public VideoScaleClickListener(ChatAdapter.CameraViewHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        int width = holder.previewImage.getWidth();
        int height = holder.previewImage.getHeight();

        float px = width / 2f;
        float py = height / 2f;

        // Example: a 640 by 480 preview gives fixedWidth 480 and scaleY 1.0; a 640 by 640 one
        // gives scaleY 640/480, about 1.33.
        float fixedWidth = (width * 480f / 640f);
        float fixedHeight = height;

        float scaleX = 1;
        float scaleY = fixedHeight / fixedWidth;

        // scale vertically to a 4:3 frame
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, px, py);
        holder.videoTexture.setTransform(matrix);

        VideoPlayer.getInstance().play(url,
                holder.videoTexture,
                holder.previewImage, holder.playIcon);
    }
}
