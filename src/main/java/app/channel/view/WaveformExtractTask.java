/*
 * Builds a waveform for an audio file, then sends it as a chat message. It finds the first audio
 * track and takes one peak from AudioPeakAnalyzer at each of 60 points spread across the track.
 * The peaks are smoothed and scaled into a comma-separated string, and host.sendMessage is posted
 * with type 3 to the main thread. An error, or a file with no audio track, still sends the
 * message, with an empty waveform.
 */
package app.channel.view;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.chat.AudioPeakAnalyzer;

import java.util.ArrayList;

public final class WaveformExtractTask implements Runnable {
    public final ChatFragment host; public final Context context; public final Uri uri; public final String fileData; public WaveformExtractTask(ChatFragment chatFragment, Context context, Uri uri, String fileData) {
        this.host = chatFragment;
        this.context = context;
        this.uri = uri;
        this.fileData = fileData;
    }

    @Override
    public final void run() {
        AudioPeakAnalyzer instance = AudioPeakAnalyzer.getInstance();
        ArrayList<Integer> peaks = new ArrayList<>();
        MediaExtractor mediaExtractor = new MediaExtractor();
        String waveform = "";
        // try-with-resources closes the descriptor on every path, while the extractor is released
        // in finally.
        try (ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            mediaExtractor.setDataSource(openFileDescriptor.getFileDescriptor());
            // first audio track, or -1 when the file has none
            int trackIndex = -1;
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                if (mediaExtractor.getTrackFormat(i).getString("mime").startsWith("audio/")) {
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex != -1) {
                mediaExtractor.selectTrack(trackIndex);
                MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
                // Gap between the 60 sample points; for example, a 6 s track of 6,000,000 µs gives
                // 100,000 µs.
                long step = format.getLong("durationUs") / 60;
                MediaCodec codec = MediaCodec.createDecoderByType(format.getString("mime"));
                codec.configure(format, null, null, 0);
                codec.start();
                // Starts at 1, so an all-silent file is divided by 1 and not by 0.
                int maxAmp = 1;
                for (int point = 0; point < 60; point++) {
                    // Lands on the nearest sync frame, so a sample may sit a little off its exact
                    // point.
                    mediaExtractor.seekTo(point * step, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // Drops what the codec still holds from before the seek.
                    codec.flush();
                    int peak = instance.extractPeak(mediaExtractor, codec);
                    peaks.add(peak);
                    if (peak > maxAmp) {
                        maxAmp = peak;
                    }
                }
                codec.stop();
                codec.release();
                StringBuilder stringBuilder = new StringBuilder();
                // smoothed peaks scaled against the loudest one, at least 5 each
                double diff = 0;
                for (int bar = 0; bar < peaks.size(); bar++) {
                    // Each bar keeps 40% of the previous value and adds 60% of this peak as a
                    // percent of maxAmp; for example, peaks 50 and 100 with maxAmp 100 give 30,
                    // then 72.
                    diff = diff * 0.4d + ((double) peaks.get(bar)) * 100.0d / ((double) maxAmp) * 0.6d;
                    // The floor of 5 is applied before the cast, and the cast then truncates, so
                    // 72.9 becomes 72.
                    stringBuilder.append((int) Math.max(5.0d, diff));
                    if (bar < peaks.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                waveform = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error leaves the waveform empty, and the message is still sent below.
            waveform = "";
        } finally {
            mediaExtractor.release();
        }
        // Runs after the extractor is released, whatever the outcome.
        // Posted to the main thread, where sendMessage may show its toast.
        String graph = waveform;
        new Handler(Looper.getMainLooper()).post(() -> host.sendMessage(fileData, 3, 0.0f, graph));
    }
}
