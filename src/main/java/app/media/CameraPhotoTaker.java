/*
 * Turns a still camera picture into a 250×250 avatar. The JPEG bytes are decoded, turned,
 * mirrored, cropped to a centred square, scaled, re-encoded and sent as a SET_USER_AVATAR event,
 * while the ImageFrameHolder callback shows the new image. One shared instance from getInstance()
 * holds the camera, which CameraSurfaceCallback previews and onPictureTaken releases.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.channel.view.ImageFrameHolder;

import com.telronor.link.App;

import java.io.ByteArrayOutputStream;

public class CameraPhotoTaker implements Camera.PictureCallback {

    public static CameraPhotoTaker instance;

    public PhotoCallback callback;
    public Camera camera;

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null) {
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f);
            matrix.postScale(-1.0f, 1.0f);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // Crop to a centered square, then scale to 250x250
            int side = Math.min(rotated.getWidth(), rotated.getHeight());
            // Example: a 480×640 bitmap gives side 480 and offsets (0, 80), so the middle 480×480
            // is kept before it is scaled down to 250×250.
            Bitmap scaled = Bitmap.createScaledBitmap(Bitmap.createBitmap(rotated, (rotated.getWidth() - side) / 2, (rotated.getHeight() - side) / 2, side, side), 250, 250, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
            PhotoCallback photoCallback = this.callback;
            // The avatar is shown and sent only when a callback is set; without one the picture is
            // dropped.
            if (photoCallback != null) {
                ImageFrameHolder imageFrameHolder = (ImageFrameHolder) photoCallback;
                ImageView imageView = imageFrameHolder.icon;
                FrameLayout frameLayout = imageFrameHolder.frame;
                imageView.setImageBitmap(scaled);
                frameLayout.setVisibility(View.GONE);
                App.client.sendEvent("SET_USER_AVATAR", "base64", encoded);
            }
        }
        // The camera is released whether or not data arrived, so a later capture has to open a
        // camera again.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    public static synchronized CameraPhotoTaker getInstance() {
        if (instance == null) {
            instance = new CameraPhotoTaker();
        }
        return instance;
    }

    public interface PhotoCallback {
    }
}
