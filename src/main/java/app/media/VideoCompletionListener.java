/*
 * Ends video playback when the clip finishes by calling VideoPlayer.stop(), which releases the
 * player and brings back the thumbnail and loading views.
 */
package app.media;

import android.media.MediaPlayer;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayer player;

    public VideoCompletionListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.player.stop();
    }
}
