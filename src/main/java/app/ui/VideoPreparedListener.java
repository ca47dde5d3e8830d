/*
 * Once a video is prepared for playback, hides the loading spinner and starts the video view, so
 * the spinner stays up until playback can begin.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ProgressBar progressBar;
    public final VideoView videoView;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ProgressBar progressBar = this.progressBar;
        VideoView videoView = this.videoView;
        progressBar.setVisibility(View.GONE);
        videoView.start();
    }

    public VideoPreparedListener(ProgressBar progressBar, VideoView videoView) {
        this.progressBar = progressBar;
        this.videoView = videoView;
    }
}
