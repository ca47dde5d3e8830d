/*
 * Reads the recorded video from CameraHolder.outputFile in one pass, encodes it as Base64 without
 * line breaks, hands it to the UploadCallback, then deletes the file. Nothing happens if no file
 * exists. On an IOException the error is shown by posting an ErrorToastTask to the dialog's
 * activity on the UI thread, if the dialog still has an activity.
 */
package app.media;

import android.util.Base64;

import app.channel.dialog.ErrorToastTask;
import app.channel.dialog.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

public final class EncodeFileTask implements Runnable {
    public final CameraHolder.CameraListener callback;

    public EncodeFileTask(CameraHolder.CameraListener cameraListener) {
        this.callback = cameraListener;
    }

    @Override
    public final void run() {
        CameraHolder.CameraListener cameraListener = this.callback;
        try {
            File file = CameraHolder.outputFile;
            if (file != null && file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(CameraHolder.outputFile);
                byte[] buffer = new byte[(int) CameraHolder.outputFile.length()];
                fileInputStream.read(buffer);
                fileInputStream.close();
                String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
                ((UploadCallback) cameraListener).onFileEncoded(encoded);
                // The file is deleted only after a successful encode, so a failed read leaves it
                // in place.
                CameraHolder.outputFile.delete();
            }
        } catch (IOException e) {
            UploadCallback uploadCallback = (UploadCallback) cameraListener;
            Objects.requireNonNull(uploadCallback);
            e.printStackTrace();
            if (uploadCallback.dialog.getActivity() != null) {
                uploadCallback.dialog.getActivity().runOnUiThread(new ErrorToastTask(uploadCallback, e));
            }
        }
    }
}
