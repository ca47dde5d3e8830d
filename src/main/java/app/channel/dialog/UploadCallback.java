package app.channel.dialog;

import app.media.CameraHolder;

/**
 * What EncodeFileTask hands the selfie dialog's encoded clip to, on its own thread: the dialog's
 * callback, which sends it.
 */
public final class UploadCallback implements CameraHolder.CameraListener {
    public final SelfieCameraDialog dialog;
    public final CameraHolder.EncodedVideoCallback callback;

    public UploadCallback(SelfieCameraDialog dialog, CameraHolder.EncodedVideoCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public void onFileEncoded(String encodedVideo) {
        callback.onEncoded(encodedVideo);
    }
}
