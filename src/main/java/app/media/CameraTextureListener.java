/*
 * Binds the shared CameraHolder camera to a TextureView. When the texture appears, any open camera
 * is released and camera 1 is opened, pointed at the texture with a 90 degree display turn and a
 * 640×480 preview, and the view is scaled to fit. When the texture is destroyed, the camera is
 * released. The texture is also stored in CameraHolder.surfaceTexture and cleared again on
 * destroy.
 */
package app.media;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

public class CameraTextureListener implements TextureView.SurfaceTextureListener {
    public final TextureView view;

    public CameraTextureListener(TextureView textureView) {
        this.view = textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int i, int i2) {
        CameraHolder.surfaceTexture = surfaceTexture;
        if (surfaceTexture != null) {
            try {
                if (CameraHolder.camera != null) {
                    CameraHolder.releaseCamera();
                }
                CameraHolder.camera = Camera.open(1);
                CameraHolder.camera.setPreviewTexture(surfaceTexture);
                CameraHolder.camera.setDisplayOrientation(90);
                Camera.Parameters parameters = CameraHolder.camera.getParameters();
                parameters.setPreviewSize(640, 480);
                CameraHolder.camera.setParameters(parameters);
                CameraHolder.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextureView textureView = this.view;
        float width = textureView.getWidth();
        float height = textureView.getHeight();
        // Turned by 90 degrees, the 640×480 preview is 480 wide for 640 high, which gives the 0.75
        // target. For example, a 1080×1080 view has ratio 1.0 and is scaled 1.33× vertically, and
        // a 720×1280 view (ratio 0.5625) is scaled 1.33× horizontally.
        float ratio = width / height;
        Matrix matrix = new Matrix();
        // Stretch the rotated 3:4 preview so it fills the view without distortion
        if (ratio > 0.75f) {
            matrix.setScale(1.0f, ratio / 0.75f, width / 2.0f, height / 2.0f);
        } else {
            matrix.setScale(0.75f / ratio, 1.0f, width / 2.0f, height / 2.0f);
        }
        textureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        CameraHolder.releaseCamera();
        CameraHolder.surfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
