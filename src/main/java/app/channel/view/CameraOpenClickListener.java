/*
 * Shows the full-screen camera layer over the profile and starts a front-camera preview in a
 * SurfaceView, storing the opened camera in the shared CameraPhotoTaker singleton.
 * TakePictureClickListener later shoots with that same camera, and ProfileFragment.onDestroy stops
 * and releases it. Without camera permission, a click only requests it (request code 100), and the
 * user must tap again after granting it.
 */
package app.channel.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import app.media.CameraPhotoTaker;
import app.media.CameraSurfaceCallback;

public final class CameraOpenClickListener implements View.OnClickListener
{
    public final ProfileFragment fragment;
    public final FrameLayout cameraLayer;
    public final SurfaceView cameraPreview;

    @Override
    public final void onClick(View v)
    {
        ProfileFragment fragment = this.fragment;
        FrameLayout cameraLayer = this.cameraLayer;
        SurfaceView preview = this.cameraPreview;
        // The layer is shown before the permission check, so it stays visible even when the click
        // only requests permission.
        cameraLayer.setVisibility(View.VISIBLE);

        CameraPhotoTaker taker = CameraPhotoTaker.getInstance();
        Activity activity = fragment.getActivity();
        if( activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ){
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            try {
                taker.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                // Rotates the preview 90 degrees so the sensor's landscape output appears upright
                // in portrait.
                taker.camera.setDisplayOrientation(90);
                Camera.Parameters params = taker.camera.getParameters();
                params.setPreviewSize(640, 480);
                params.setPictureSize(640, 480);
                List<String> modes = params.getSupportedFocusModes();
                // Continuous-picture focus is set only when the device lists it, because an
                // unsupported mode makes setParameters fail.
                if( modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ){
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                taker.camera.setParameters(params);
                SurfaceHolder holder = preview.getHolder();
                holder.addCallback(new CameraSurfaceCallback(taker));
                // The preview starts here only if the surface already exists; otherwise the
                // surface events go to the CameraSurfaceCallback added above.
                if( holder.getSurface().isValid() ){
                    taker.camera.setPreviewDisplay(holder);
                    taker.camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public CameraOpenClickListener(ProfileFragment fragment, FrameLayout cameraLayer, SurfaceView cameraPreview)
    {
        this.fragment = fragment;
        this.cameraLayer = cameraLayer;
        this.cameraPreview = cameraPreview;
    }
}
