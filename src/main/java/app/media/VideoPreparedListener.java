/*
 * Runs when the video MediaPlayer is ready. It wraps the texture's SurfaceTexture in a Surface for
 * output, hides the loading and thumbnail views, shows the texture, logs the video size and starts
 * playback. The texture must already have a SurfaceTexture, which play() ensures by loading only
 * once the texture is available.
 */
package app.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayer player;
    public final TextureView texture;

    public VideoPreparedListener(VideoPlayer videoPlayer, TextureView textureView) {
        this.player = videoPlayer;
        this.texture = textureView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoPlayer videoPlayer = this.player;
        TextureView textureView = this.texture;
        videoPlayer.player.setSurface(new Surface(textureView.getSurfaceTexture()));
        videoPlayer.loadingView.setVisibility(View.INVISIBLE);
        videoPlayer.thumbnailView.setVisibility(View.GONE);
        videoPlayer.texture.setVisibility(View.VISIBLE);
        Log.d("VVV", videoPlayer.player.getVideoWidth() + "x" + videoPlayer.player.getVideoHeight());
        mediaPlayer.start();
    }
}
