/*
 * Runs when the audio MediaPlayer finishes preparing. It marks the player prepared, starts
 * playback, replaces any pending progress loop with a fresh ProgressUpdater posted on the
 * main-thread handler, and switches the callback's row to its playing state.
 */
package app.media;

import android.media.MediaPlayer;

import app.channel.list.AudioHolderCallback;

import java.util.Objects;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;

    public AudioPreparedListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.player;
        Objects.requireNonNull(audioPlayer);
        audioPlayer.prepared = true;
        mediaPlayer.start();
        audioPlayer.cancelProgress();
        audioPlayer.progressRunnable = new ProgressUpdater(audioPlayer);
        audioPlayer.handler.post(audioPlayer.progressRunnable);
        if (audioPlayer.callback != null) {
            ((AudioHolderCallback) audioPlayer.callback).setPlaying(true);
        }
    }
}
