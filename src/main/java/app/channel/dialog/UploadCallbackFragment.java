package app.channel.dialog;

import android.app.Activity;
import android.widget.Toast;

import com.telronor.link.App;

import app.media.CameraHolder;

/**
 * The selfie dialog's encode callback. EncodeFileTask calls it on its own thread with the Base64
 * mp4: it sends the clip to the dialog's target as a type 2 message and closes the dialog on the
 * UI thread.
 */
public final class UploadCallbackFragment implements CameraHolder.CameraListener {
    public final SelfieCameraDialog dialog;

    public UploadCallbackFragment(SelfieCameraDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFileEncoded(String encodedVideo) {
        // getActivity() is null once the dialog is detached.
        Activity activity = dialog.getActivity();
        if (App.client.isOpen()) App.client.sendEvent(
                "MESSAGE_SEND",
                "uuid", dialog.targetUuid,
                "message", encodedVideo,
                "is_bot", 0,
                "type", 2,
                "ratio", 1.0,
                "graph", "",
                "encrypted", false,
                "language", "EN"
        ); else if (activity != null) activity.runOnUiThread(() -> Toast.makeText(activity, "Error: server down", Toast.LENGTH_SHORT).show());
        if (activity != null) activity.runOnUiThread(new OwnerRunnable(this));
    }
}
