package app.channel.view;

import android.widget.TextView;

import app.media.AudioRecorder;

/**
 * Record callback for AudioRecorder that keeps the TextView it is built with.
 */
public final class TimerViewCallback implements AudioRecorder.RecordCallback {
    public final TextView view;
    public TimerViewCallback(TextView view) { this.view = view; }
}
