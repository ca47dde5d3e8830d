/*
 * Samples the recorder every 100 ms on the main thread, adding one amplitude to the shared list
 * each time. It updates the timer text once per elapsed second, and the loop ends by itself once
 * the recorder is released.
 */
package app.media;

import app.channel.view.TimerViewCallback;

import java.util.Locale;
import java.util.Objects;

public class RecordTimerTask implements Runnable {
    public final AudioRecorder recorder;
    public final AudioRecorder.RecordCallback callback;

    public RecordTimerTask(AudioRecorder audioRecorder, AudioRecorder.RecordCallback recordCallback) {
        this.recorder = audioRecorder;
        this.callback = recordCallback;
    }

    @Override
    public void run() {
        if (this.recorder.recorder != null) {
            int maxAmplitude = this.recorder.recorder.getMaxAmplitude();
            // getMaxAmplitude goes up to 32767, so dividing by 327.67 maps it to 0–100; for
            // example, 16383 gives 49.
            this.recorder.amplitudes.values.add(Integer.valueOf((int) Math.min((double) maxAmplitude / 327.67d, 100.0d)));
            int elapsedSeconds = (int) ((System.currentTimeMillis() - this.recorder.startTime) / 1000);
            if (elapsedSeconds != this.recorder.seconds) {
                this.recorder.seconds = elapsedSeconds;
                if (this.callback != null) {
                    Objects.requireNonNull(this.recorder.amplitudes);
                    // Example: 75 elapsed seconds show as "01:15".
                    String time = String.format(Locale.US, "%02d:%02d", Integer.valueOf(elapsedSeconds / 60), Integer.valueOf(elapsedSeconds % 60));
                    TimerViewCallback textViewHolder = (TimerViewCallback) this.callback;
                    textViewHolder.view.setText(time);
                }
            }
            this.recorder.handler.postDelayed(this, 100L);
        }
    }
}
