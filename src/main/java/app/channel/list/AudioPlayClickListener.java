/*
 * Starts, pauses or resumes a chat message's audio through one shared AudioPlayer, which is
 * created on the first tap. A tap on the track the player already holds toggles its MediaPlayer
 * and the progress updater. A tap on any other track stops the player, records the new URL and an
 * AudioHolderCallback bound to this row's holder, and prepares a fresh MediaPlayer asynchronously.
 * AudioPreparedListener and AudioCompletionListener carry playback on after this click returns.
 */
package app.channel.list;

import android.media.MediaPlayer;
import android.view.View;

import app.media.AudioCompletionListener;
import app.media.AudioPlayer;
import app.media.AudioPreparedListener;
import app.media.ProgressUpdater;
import app.model.ChatMessage;

public final class AudioPlayClickListener implements View.OnClickListener{
    public final ChatAdapter owner;
    public final ChatMessage post;
    public final ChatAdapter.AudioViewHolder holder;

    public AudioPlayClickListener(ChatAdapter owner, ChatMessage post, ChatAdapter.AudioViewHolder holder) {
        this.owner = owner;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (AudioPlayer.instance == null) {
            AudioPlayer.instance = new AudioPlayer();
        }
        AudioPlayer player = AudioPlayer.instance;
        // The URL decides whether this tap is on the loaded track, by comparison with player.path
        // below.
        String url = owner.buildMediaUrl(post);
        AudioHolderCallback callback = new AudioHolderCallback(owner, holder);

        // same track: toggle between pause and resume
        if (url.equals(player.path)) {
            MediaPlayer mediaPlayer = player.player;
            if (mediaPlayer != null) {
                // A tap while the track is still preparing changes nothing: it starts once prepared.
                if (!player.prepared) return;
                boolean playing;
                if (mediaPlayer.isPlaying()) {
                    player.player.pause();
                    player.cancelProgress();
                    playing = false;
                } else {
                    player.player.start();
                    player.cancelProgress();
                    player.handler.post(player.progressRunnable = new ProgressUpdater(player));
                    playing = true;
                }
                // The callback passes the new playing state to this row's holder.
                callback.setPlaying(playing);
                return;
            }
        }

        // Reached for a different URL, or for the same URL when no MediaPlayer exists; the old
        // playback is stopped before path and callback are replaced.
        player.stop();
        player.path = url;
        player.callback = callback;
        MediaPlayer mediaPlayer = player.player = new MediaPlayer();
        // Left false here, so taps on this URL during preparation return early at the prepared
        // check above.
        player.prepared = false;
        try {
            mediaPlayer.setDataSource(url);
            player.player.prepareAsync();
            player.player.setOnPreparedListener(new AudioPreparedListener(player));
            player.player.setOnCompletionListener(new AudioCompletionListener(player, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
