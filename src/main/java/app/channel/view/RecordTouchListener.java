/*
 * Turns the mic button into press-and-hold voice recording. Pressing starts the shared
 * AudioRecorder on a fixed voice.m4a file and shows a timer. Releasing or cancelling stops the
 * recorder and sends the result through ChatFragment.sendMessage as type 3. Recording needs
 * RECORD_AUDIO; without it, a press only triggers a permission request.
 */
package app.channel.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telronor.link.R;

import app.media.AudioRecorder;
import app.media.RecordTimerTask;

public final class RecordTouchListener implements View.OnTouchListener {
    public final ChatFragment chatFragment;
    public final View anchorView;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The timer text lives in the fragment's root view, not in the pressed button.
        TextView timerView = anchorView.findViewById(R.id.record_timer);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Every recording uses this same path in the app's external files directory.
            String outputPath = chatFragment.getActivity().getExternalFilesDir(null) + "/voice.m4a";
            timerView.setVisibility(View.VISIBLE);

            if (ContextCompat.checkSelfPermission(chatFragment.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Uses request code 1; returning false means no recording starts for this press.
                ActivityCompat.requestPermissions(chatFragment.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);

                return false;
            }

            // Creates the shared instance if it is missing; the release branch does the same, so
            // stopRecording always has an instance to act on.
            if (AudioRecorder.instance == null) {
                AudioRecorder.instance = new AudioRecorder();
            }

            AudioRecorder audioRecorder = AudioRecorder.instance;
            TimerViewCallback timerCallback = new TimerViewCallback(timerView);
            audioRecorder.outputPath = outputPath;
            // Waveform amplitudes and the shown second are reset before a new recording starts.
            audioRecorder.amplitudes.values.clear();
            audioRecorder.seconds = -1;
            // Stop any recording that is still running
            audioRecorder.stopRecording();
            try {
                audioRecorder.recorder = new MediaRecorder();
                audioRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                audioRecorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                audioRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Records mono AAC at 44.1 kHz and 48 kbps in an MPEG-4 container.
                audioRecorder.recorder.setAudioChannels(1);
                audioRecorder.recorder.setAudioSamplingRate(44100);
                audioRecorder.recorder.setAudioEncodingBitRate(48000);
                audioRecorder.recorder.setOutputFile(audioRecorder.outputPath);
                audioRecorder.recorder.prepare();
                audioRecorder.recorder.start();
                // startTime is taken after start() so the timer counts from the real start of
                // recording.
                audioRecorder.startTime = System.currentTimeMillis();
                audioRecorder.timerRunnable = new RecordTimerTask(audioRecorder, timerCallback);
                audioRecorder.handler.post(audioRecorder.timerRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("TIMER", String.valueOf(e.getMessage()));
            }

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // performClick keeps accessibility click handling working for a view that has a touch
            // listener.
            v.performClick();
            timerView.setVisibility(View.GONE);

            if (AudioRecorder.instance == null) {
                AudioRecorder.instance = new AudioRecorder();
            }

            // Returns the recorded data and its waveform graph, or null, which is reported to the
            // user as too short.
            String[] result = AudioRecorder.instance.stopRecording();

            if (result != null) {
                chatFragment.sendMessage(result[0], 3, 0, result[1]);
            } else {
                Toast.makeText(chatFragment.getActivity(), "Too short record", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return false;

    }

    public RecordTouchListener(ChatFragment chatFragment, View anchorView) {
        this.chatFragment = chatFragment;
        this.anchorView = anchorView;
    }
}
