/*
 * Drives the selfie recording clock. Each tick shows the remaining whole seconds as 00:SS. When
 * time runs out it shows 00:00 and stops the recording.
 */
package app.channel.dialog;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

public class RecordingCountDownTimer extends CountDownTimer {
    public final SelfieCameraDialog dialog;
    public RecordingCountDownTimer(SelfieCameraDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 45,300 ms left becomes 45 and shows as 00:45.
        dialog.timerView.setText(String.format("00:%02d", millisUntilFinished / 1000));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFinish() {
        dialog.timerView.setText("00:00");
        dialog.stopRecording(); // Arrêt auto
    }
}
