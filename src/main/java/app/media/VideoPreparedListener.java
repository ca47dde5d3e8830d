package app.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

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
        videoPlayer.loadingView.setVisibility(4);
        videoPlayer.thumbnailView.setVisibility(8);
        videoPlayer.texture.setVisibility(0);
        Log.d("VVV", videoPlayer.player.getVideoWidth() + "x" + videoPlayer.player.getVideoHeight());
        mediaPlayer.start();
    }
}
