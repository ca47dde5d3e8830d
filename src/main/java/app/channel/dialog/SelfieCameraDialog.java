/*
 * Records a round selfie video and sends it as a message to the target named by the "uuid"
 * argument. onCreateView clips the preview to a circle and checks CAMERA and RECORD_AUDIO. If both
 * are granted it starts the preview through CameraTextureListener; otherwise it requests them and
 * retries in onRequestPermissionsResult. Pressing the record button starts CameraHolder recording
 * and a 60-second timer. Lifting the finger, a cancelled touch or the timer running out calls
 * stopRecording, which stops the shared recorder, encodes the file on a new thread and sends it
 * when the client is open. Recording state is split between this dialog's flag and static
 * CameraHolder fields.
 */
package app.channel.dialog;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.R;

import app.media.CameraHolder;
import app.media.CameraTextureListener;
import app.media.EncodeFileTask;

public class SelfieCameraDialog extends DialogFragment implements App.AppListener {
    
    public TextureView previewView;
    public TextView timerView;
    /**
     * Set on press and cleared by the first stopRecording, so the timer running out and the finger
     * lifting cannot both stop and send.
     */
    public boolean recording = false;
    public String targetUuid;
    public CountDownTimer countDownTimer;

    public void stopRecording() {
        // A second call returns here, for example when the 60 s timer already stopped the clip and
        // the finger is lifted afterwards.
        if (!recording) return;
        recording = false;
        // Cancelling the timer keeps onFinish from calling stopRecording again.
        if (countDownTimer != null) countDownTimer.cancel();
        timerView.setVisibility(View.INVISIBLE);
        // Runs once the video is encoded. It sends the clip to targetUuid when the client is open,
        // otherwise it shows an error toast. Both toast and dismiss go through runOnUiThread and
        // are skipped once the fragment has no activity.
        CameraHolder.EncodedVideoCallback callback = encodedVideo -> {
            if (App.client.isOpen()) App.client.sendEvent(
                    "MESSAGE_SEND",
                    "uuid", targetUuid,
                    "message", encodedVideo,
                    "is_bot", 0,
                    "type", 2,
                    "ratio", 1.0,
                    "graph", "",
                    "encrypted", false,
                    "language", "EN"
            ); else if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Error: server down", Toast.LENGTH_SHORT).show());
            if (getActivity() != null) getActivity().runOnUiThread(this::dismiss);
        };
        // When CameraHolder.recording is false, nothing is stopped, encoded or sent, and the
        // dialog stays open with the timer hidden.
        if (CameraHolder.recording) {
            // Stays false when stopping fails, so no broken clip is encoded and sent.
            boolean recorded = false;
            try {
                MediaRecorder recorder = CameraHolder.recorder;
                if (recorder != null) {
                    // The recorder is stopped before reset and release, and the field is cleared
                    // so no later call reaches the released recorder. MediaRecorder.stop throws if
                    // no valid data was recorded, for example on a very short press; the recorder
                    // is still released and the camera locked again.
                    try {
                        recorder.stop();
                        recorded = true;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    CameraHolder.recorder.reset();
                    CameraHolder.recorder.release();
                    CameraHolder.recorder = null;
                }
                Camera camera = CameraHolder.camera;
                if (camera != null) {
                    // Camera.lock takes camera access back from MediaRecorder, so the preview can
                    // keep using the camera.
                    camera.lock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if releasing threw, so the flag is always cleared.
                CameraHolder.recording = false;
                // L'encodage de la vidéo se fait dans un thread séparé
                if (recorded) new Thread(new EncodeFileTask(new UploadCallback(this, callback))).start();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selfie_camera, container, false);

        // Tapping outside the preview slides the dialog out instead of closing it at once.
        view.findViewById(R.id.touch_outside).setOnClickListener(v -> slideOutAndDismiss());
        
        if (getArguments() != null) {
            targetUuid = getArguments().getString("uuid");
        }

        previewView = view.findViewById(R.id.myTextureView);
        timerView = view.findViewById(R.id.tvTimer);
        
        // Clipper en rond
        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width is used for both axes, so a 300 px wide view is clipped to a 300 by 300
                // circle from its top-left corner.
                int size = previewView.getWidth();
                outline.setOval(0, 0, size, size);
            }
        };
        previewView.setOutlineProvider(provider);
        previewView.setClipToOutline(true);

        // Both permissions must be granted, and a fragment without a context counts as not
        // granted, which leads to the request below.
        boolean permissionGranted = getContext() != null && getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (permissionGranted) {
            // CameraHolder.context is static and is set before the texture listener, so the camera
            // code has a context when the surface becomes available.
            CameraHolder.context = previewView.getContext();
            previewView.setSurfaceTextureListener(new CameraTextureListener(previewView));
        } else {
            // The answer comes back through onRequestPermissionsResult under the same request
            // code, 101.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
        }

        view.findViewById(R.id.btnRecord).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the rest of the gesture, including the
                // release, coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recording = true;

                    MediaRecorder recorder = new MediaRecorder();
                    CameraHolder.startRecording(previewView, recorder);
                    timerView.setVisibility(View.VISIBLE);

                    // 60,000 ms with a 1,000 ms interval caps a clip at one minute and updates the
                    // clock once per second.
                    countDownTimer = new RecordingCountDownTimer(SelfieCameraDialog.this, 60000, 1000);
                    countDownTimer.start();

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // ACTION_CANCEL also stops the clip, so a gesture taken over by a parent view
                    // still ends the recording.
                    stopRecording();
                    return true;
                }
                // Moves and other actions are not consumed.
                return false;
            }
        });
        
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // The preview starts only when both CAMERA and RECORD_AUDIO are granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Reached only when both entries in the result array are granted. An empty result
                // array falls through to the toast and dismiss.
                CameraHolder.context = previewView.getContext();
                previewView.setSurfaceTextureListener(new CameraTextureListener(previewView));
            } else {
                Toast.makeText(getContext(), "Must to be allowed", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * Slides the view right by its own width over 200 ms, then dismisses. Without a view it
     * dismisses immediately.
     */
    @Override
    public void slideOutAndDismiss() {
        if (getView() != null) {
            getView().animate()
                    .translationX(getView().getWidth())
                    .setDuration(200)
                    .withEndAction(this::dismiss)
                    .start();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomBottomSheetDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static camera is released when the dialog is destroyed, whichever way it was closed.
        CameraHolder.releaseCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is not checked here, only the window it returns.
        Window window = getDialog().getWindow();
        if (window != null) {
            // On force la largeur à MATCH_PARENT
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
