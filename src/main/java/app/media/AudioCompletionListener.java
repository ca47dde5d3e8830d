/*
 * Stops the shared audio player when a clip finishes. It then resets the callback it was created
 * with, so the row that started playback goes back to idle even after stop() has cleared the
 * player's own callback reference.
 */
package app.media;

import android.media.MediaPlayer;

import app.channel.list.AudioHolderCallback;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer player;
    public final AudioPlayer.PlaybackCallback callback;

    public AudioCompletionListener(AudioPlayer audioPlayer, AudioPlayer.PlaybackCallback playbackCallback) {
        this.player = audioPlayer;
        this.callback = playbackCallback;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.player;
        AudioPlayer.PlaybackCallback playbackCallback = this.callback;
        audioPlayer.stop();
        if (playbackCallback != null) {
            ((AudioHolderCallback) playbackCallback).reset();
        }
    }
}
