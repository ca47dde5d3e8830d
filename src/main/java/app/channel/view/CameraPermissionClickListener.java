/*
 * Click handler for a ChatFragment call button that checks both permissions on the fragment's
 * activity. The call starts only when both are already granted; any other case asks for both
 * again.
 */
package app.channel.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

/** Starts the call once camera and microphone are granted, otherwise requests both permissions. */
public final class CameraPermissionClickListener implements View.OnClickListener {
    public final ChatFragment owner;
    public CameraPermissionClickListener(ChatFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        if (owner.getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && owner.getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            owner.startCall();
        } else {
            // Both permissions are requested through the fragment, so the result comes back to the
            // fragment's permission callback under request code 444.
            owner.requestPermissions(new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 444);
        }
    }
}
