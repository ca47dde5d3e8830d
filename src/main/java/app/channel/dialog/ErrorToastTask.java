/*
 * Reports a failed upload in the selfie dialog by stopping any running countdown, hiding the timer
 * view and showing the exception message in a short toast.
 */
package app.channel.dialog;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

public final class ErrorToastTask implements Runnable{
    public final UploadCallback owner;
    public final Exception error;

    public ErrorToastTask(UploadCallback owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        SelfieCameraDialog dialog = owner.dialog;

        CountDownTimer timer = dialog.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        dialog.timerView.setVisibility(View.INVISIBLE);
        // A null exception message is appended as text, giving "Error: null".
        Toast.makeText(owner.dialog.getActivity(), new StringBuilder("Error: ").append(error.getMessage()).toString(), Toast.LENGTH_SHORT).show();
    }
}
