/*
 * Mirrors playback state onto one chat audio row: reset clears the waveform progress, shows the
 * play icon and a placeholder duration, and setPlaying switches the button between the pause and
 * play icons.
 */
package app.channel.list;

import com.telronor.link.R;

import app.media.AudioPlayer;

public class AudioHolderCallback implements AudioPlayer.PlaybackCallback {

    public final ChatAdapter.AudioViewHolder audioHolder;

    public AudioHolderCallback(ChatAdapter adapter, ChatAdapter.AudioViewHolder holder) {
        this.audioHolder = holder;
    }

    @Override
    public void reset() {
        audioHolder.waveform.setProgress(0f);
        audioHolder.playButton.setImageResource(R.drawable.ic_play_32);
        audioHolder.durationText.setText("--:--");
    }

    @Override
    public void setPlaying(boolean playing) {
        audioHolder.playButton.setImageResource(playing ? R.drawable.ic_pause_32 : R.drawable.ic_play_32);
    }

}
