/*
 * Starts the preview of CameraPhotoTaker's camera on a SurfaceView as soon as its surface exists.
 * Nothing happens when no camera is set, and a failure is only logged. The change and destroy
 * callbacks do nothing, since onPictureTaken releases the camera.
 */
package app.media;

import android.view.SurfaceHolder;

import java.util.Objects;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraPhotoTaker capture;

    public CameraSurfaceCallback(CameraPhotoTaker cameraPhotoTaker) {
        this.capture = cameraPhotoTaker;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (this.capture.camera != null) {
                this.capture.camera.setPreviewDisplay(surfaceHolder);
                this.capture.camera.startPreview();
                CameraPhotoTaker cameraPhotoTaker = this.capture;
                Objects.requireNonNull(cameraPhotoTaker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
