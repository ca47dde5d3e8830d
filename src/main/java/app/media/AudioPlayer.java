/*
 * Holds the state of one audio clip at a time: the MediaPlayer, its path, the callback of the row
 * showing it, and the ProgressUpdater loop posted on the main-thread handler.
 * AudioPreparedListener starts playback and the progress loop. stop() tears all of this down and
 * is also what AudioCompletionListener calls.
 */
package app.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.channel.list.AudioHolderCallback;

public class AudioPlayer {
    public static AudioPlayer instance;
    public PlaybackCallback callback;
    public Runnable progressRunnable;
    public MediaPlayer player;
    public String path;
    /** False while the current player is still preparing. */
    public boolean prepared;
    public Handler handler = new Handler(Looper.getMainLooper());

    public interface PlaybackCallback {
        void reset();

        void setPlaying(boolean playing);
    }

    /**
     * Cancels the progress loop before releasing, so no update reads a released player. Callbacks
     * must be AudioHolderCallback instances, because they are cast to that type.
     */
    public void stop() {
        cancelProgress();
        if (this.player != null) {
            PlaybackCallback playbackCallback = this.callback;
            if (playbackCallback != null) {
                ((AudioHolderCallback) playbackCallback).setPlaying(false);
                ((AudioHolderCallback) this.callback).reset();
            }
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        this.path = null;
        this.callback = null;
    }

    public final void cancelProgress() {
        Runnable runnable = this.progressRunnable;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

}
