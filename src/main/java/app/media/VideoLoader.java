/*
 * Loads a video path into the VideoPlayer's current MediaPlayer and starts asynchronous
 * preparation. It attaches the listeners that show the video on the texture once prepared and stop
 * it on completion. play() runs it at once when the texture is available, otherwise from the
 * texture's availability callback; a failure is logged and leaves the player unprepared.
 */
package app.media;

import android.view.TextureView;

import java.util.Objects;

public final class VideoLoader implements Runnable {
    public final VideoPlayer player;
    public final String path;
    public final TextureView texture;

    public VideoLoader(VideoPlayer videoPlayer, String path, TextureView textureView) {
        this.player = videoPlayer;
        this.path = path;
        this.texture = textureView;
    }

    @Override
    public final void run() {
        VideoPlayer videoPlayer = this.player;
        TextureView textureView = this.texture;
        Objects.requireNonNull(videoPlayer);
        try {
            videoPlayer.player.setDataSource(path);
            videoPlayer.player.prepareAsync();
            videoPlayer.player.setOnPreparedListener(new VideoPreparedListener(videoPlayer, textureView));
            videoPlayer.player.setOnCompletionListener(new VideoCompletionListener(videoPlayer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
