package app.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;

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

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
