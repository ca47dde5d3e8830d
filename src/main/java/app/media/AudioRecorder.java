/*
 * Finishes a voice recording: while the MediaRecorder writes to outputPath, the RecordTimerTask
 * loop fills the shared IntListHolder with amplitude samples. stopRecording() ends that loop,
 * releases the recorder and returns the clip as Base64 with a comma-separated waveform string. The
 * constructor takes the shared amplitude list and a main-thread handler, and sets seconds to -1 so
 * the timer's first tick updates the display.
 */
package app.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.chat.IntListHolder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class AudioRecorder {

    public static AudioRecorder instance;

    public MediaRecorder recorder;
    public IntListHolder amplitudes;
    public Handler handler;
    public int seconds;
    public String outputPath;
    public long startTime;
    public Runnable timerRunnable;

    /**
     * Returns null when there is no recorder or the clip is shorter than one second. Otherwise it
     * returns {Base64 audio, waveform}, where the audio entry is null if reading the file failed.
     */
    public String[] stopRecording() {
        String amplitudeString;
        if (amplitudes.values.isEmpty()) {
            amplitudeString = "";
        } else {
            // Reduce the recorded amplitudes to at most 100 averaged bars
            ArrayList<Integer> samples = new ArrayList<>();
            int size = amplitudes.values.size();
            if (size <= 100) {
                samples.addAll(amplitudes.values);
            } else {
                // Each bar averages the indices from floor(bar·step) up to floor((bar+1)·step).
                // Example: 250 samples give step 2.5, so bar 0 averages indices 0–1 and bar 1
                // averages indices 2–4.
                float step = size / 100.0f;
                int bar = 0;
                while (bar < 100) {
                    int start = (int) (bar * step);
                    bar++;
                    int end = (int) (bar * step);
                    long sum = 0L;
                    int count = 0;
                    for (; start < end && start < size; start++) {
                        sum += (long) amplitudes.values.get(start).intValue();
                        count++;
                    }
                    samples.add(Integer.valueOf(count > 0 ? (int) (sum / count) : 0));
                }
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < samples.size(); i++) {
                // Values below 2 are raised to 2, so the string never holds a smaller number;
                // samples 0,1,5 become "2,2,5".
                builder.append(Math.max(samples.get(i).intValue(), 2));
                if (i < samples.size() - 1) {
                    builder.append(",");
                }
            }
            amplitudeString = builder.toString();
        }
        this.handler.removeCallbacks(this.timerRunnable);
        long duration = System.currentTimeMillis() - this.startTime;
        String encodedAudio = null;
        if (this.recorder == null) {
            return null;
        }
        try {
            // MediaRecorder.stop() throws when no valid data was received. The error is only
            // logged and the recorder is still released.
            this.recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recorder.release();
        this.recorder = null;
        // Clips under 1000 ms are discarded: the file is removed and nothing is returned.
        if (duration < 1000) {
            File file = new File(this.outputPath);
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
        File file = new File(this.outputPath);
        byte[] buffer = new byte[(int) file.length()];
        try {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                fileInputStream.read(buffer);
                encodedAudio = Base64.encodeToString(buffer, Base64.NO_WRAP);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return new String[]{encodedAudio, amplitudeString};
    }

    public interface RecordCallback {

    }

    public AudioRecorder() {
        new ArrayList();
        this.handler = new Handler(Looper.getMainLooper());
        this.seconds = -1;
        if (IntListHolder.instance == null) {
            IntListHolder.instance = new IntListHolder();
        }
        this.amplitudes = IntListHolder.instance;
    }
}
