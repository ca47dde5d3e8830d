/*
 * Press-and-hold recording for the selfie camera dialog. Touch down starts a MediaRecorder on the
 * CameraHolder camera, writing a temp MP4 in the cache, and starts a ten-second countdown. Release
 * or cancel calls the dialog's stopRecording. CameraHolder's static fields hold the camera,
 * recorder, output file and recording flag that these steps share.
 */
package app.channel.dialog;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.media.CameraHolder;

import java.io.File;

public final class RecordTouchListener implements View.OnTouchListener{
    public final SelfieCameraDialog host;

    public RecordTouchListener(SelfieCameraDialog host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                host.recording = true;
                Camera camera = CameraHolder.camera;
                // The CameraHolder flag keeps a second recorder from starting over one that is
                // already running.
                if (camera != null && !CameraHolder.recording) {
                    try {
                        // The camera must be unlocked before MediaRecorder can take it over.
                        camera.unlock();
                        CameraHolder.recorder = new MediaRecorder();
                        MediaRecorder recorder = CameraHolder.recorder;
                        recorder.setCamera(CameraHolder.camera);
                        // MediaRecorder needs its sources set before the output format, then the
                        // encoders, size and rate, then the file, prepare and start; any other
                        // order throws IllegalStateException.
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.setVideoSize(640, 480);
                        recorder.setVideoFrameRate(30);
                        // 1,000,000 bits per second is 1 Mbps; the orientation hint asks players
                        // to rotate the video by 270 degrees.
                        recorder.setVideoEncodingBitRate(1000000);
                        recorder.setOrientationHint(270);
                        File outputFile = CameraHolder.outputFile = File.createTempFile("video_", ".mp4", CameraHolder.context.getCacheDir());
                        recorder.setOutputFile(outputFile.getAbsolutePath());
                        recorder.prepare();
                        recorder.start();
                        CameraHolder.recording = true;
                    } catch (Exception e) {
                        // A setup failure is only logged: the recording flag stays false and the
                        // countdown below still starts.
                        Log.d("SSSS", String.valueOf(e.getMessage()));
                    }
                }

                host.timerView.setVisibility(View.VISIBLE);
                // 10000 ms with 1000 ms ticks gives ten ticks.
                host.countDownTimer = (new RecordingCountDownTimer(host, 10000L, 1000L)).start();
                break;
            // Release and cancel both end the recording. performClick keeps
            // click handling for accessibility.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.performClick();
                v.setPressed(false);
                host.stopRecording();
                break;
            default:
                return false;
        }
        return true;
    }
}
