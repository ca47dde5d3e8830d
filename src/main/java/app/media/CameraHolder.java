package app.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.TextureView;

import java.io.File;

public class CameraHolder {

    public static Camera camera;
    public static MediaRecorder recorder;
    public static SurfaceTexture surfaceTexture;
    public static File outputFile;
    public static boolean recording;
    public static Context context;

    public interface CameraListener {
    }

    /** Receives the recorded clip as Base64, on the encoding thread. */
    public interface EncodedVideoCallback {
        void onEncoded(String encodedVideo);
    }

    /**
     * Records the shared camera with the given recorder into a temp mp4 in the cache dir, kept in
     * outputFile. Does nothing without a camera or while recording; a failure is only logged.
     */
    public static void startRecording(TextureView view, MediaRecorder mediaRecorder) {
        if (camera == null || recording) return;
        try {
            // The camera must be unlocked before MediaRecorder can take it.
            camera.unlock();
            recorder = mediaRecorder;
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(640, 480);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(1000000);
            recorder.setOrientationHint(270);
            outputFile = File.createTempFile("video_", ".mp4", context.getCacheDir());
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            Log.d("SSSS", String.valueOf(e.getMessage()));
        }
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
