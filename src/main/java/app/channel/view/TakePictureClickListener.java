/*
 * When the camera preview is tapped, this installs an ImageFrameHolder for the profile photo view
 * and camera layer as the taker's callback. It then shoots with the camera opened by
 * CameraOpenClickListener, passing the taker as the JPEG callback.
 */
package app.channel.view;

import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.CameraPhotoTaker;

public final class TakePictureClickListener implements View.OnClickListener
{
    public final ImageView imageView;
    public final FrameLayout cameraLayer;

    @Override
    public final void onClick(View v)
    {
        ImageView imageView = this.imageView;
        FrameLayout frame = this.cameraLayer;
        CameraPhotoTaker taker = CameraPhotoTaker.getInstance();
        taker.callback = new ImageFrameHolder(imageView, frame);

        Camera camera = taker.camera;
        // If the camera was never opened or has been released, the tap takes no picture, but the
        // callback is still replaced.
        if( camera != null ){
            camera.takePicture(null,null, taker);
        }
    }

    public TakePictureClickListener(ImageView imageView, FrameLayout cameraLayer)
    {
        this.imageView = imageView;
        this.cameraLayer = cameraLayer;
    }
}
