/*
 * Self-repeating main-thread task that moves the playing row's waveform and time label along with
 * the audio player. It re-posts itself every 500 ms and stops as soon as playback ends or the
 * player or callback is gone.
 */
package app.media;

import app.channel.list.AudioHolderCallback;

import java.util.Locale;

public class ProgressUpdater implements Runnable {
    public final AudioPlayer audioPlayer;

    public ProgressUpdater(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void run() {
        if (this.audioPlayer.player == null || !this.audioPlayer.player.isPlaying() || this.audioPlayer.callback == null) {
            return;
        }
        int currentPosition = this.audioPlayer.player.getCurrentPosition();
        // Example: 65 300 ms into a 130 600 ms clip gives progress 50 and time "1:05".
        int progress = (int) (((float) currentPosition / this.audioPlayer.player.getDuration()) * 100.0f);
        int totalSeconds = currentPosition / 1000;
        int seconds = totalSeconds % 60;
        String time = String.format(Locale.US, "%d:%02d", Integer.valueOf(totalSeconds / 60), Integer.valueOf(seconds));
        AudioHolderCallback audioHolderCallback = (AudioHolderCallback) this.audioPlayer.callback;
        audioHolderCallback.audioHolder.waveform.setProgress(progress);
        audioHolderCallback.audioHolder.durationText.setText(time);
        this.audioPlayer.handler.postDelayed(this, 500L);
    }
}
