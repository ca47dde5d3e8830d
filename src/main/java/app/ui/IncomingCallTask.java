/*
 * Announces an incoming call. It reads the caller's uuid from the offer payload, starts a looping
 * ringtone, and opens a dialog whose two buttons pass the uuid to a start listener or an end
 * listener.
 */
package app.ui;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;

import com.telronor.link.MainActivity;

import java.util.Objects;

import org.json.JSONObject;

public final class IncomingCallTask implements Runnable {
    public final MainActivity activity;
    public final JSONObject payload;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        JSONObject payload = this.payload;
        Log.d("mCALLER", "Пришел оффер, открываем диалог");
        String uuid = payload.optString("uuid");
        Objects.requireNonNull(activity);
        // Plays the default ringtone in a loop until the call is answered or declined.
        try {
            // The player is created once and kept on the activity, so later offers reuse it rather
            // than building another.
            if (activity.ringtonePlayer == null) {
                (activity.ringtonePlayer = MediaPlayer.create(activity, Settings.System.DEFAULT_RINGTONE_URI)).setLooping(true);
            }
            // The isPlaying check keeps a second offer from restarting a ringtone that is already
            // sounding.
            if (!activity.ringtonePlayer.isPlaying()) {
                activity.ringtonePlayer.start();
            }
        } catch (Exception e) {
            // Any failure to create or start the player, including a null returned by
            // MediaPlayer.create, is only logged, so the dialog still appears.
            e.printStackTrace();
        }

        // setCancelable(false) stops back presses and outside taps from dismissing the dialog; the
        // user has to choose one of the buttons.
        new AlertDialog.Builder(activity)
                .setTitle("Входящий вызов")
                .setMessage("Абонент: " + uuid)
                .setCancelable(false)
                .setPositiveButton("Принять", new CallStartListener(activity, uuid))
                .setNegativeButton("Отклонить", new CallEndListener(activity, uuid))
                .show();
    }

    public IncomingCallTask(MainActivity activity, JSONObject payload) {
        this.activity = activity;
        this.payload = payload;
    }
}
