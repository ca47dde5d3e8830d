/*
 * Click listener bound to one SelfieCameraDialog at construction; each click calls that dialog's
 * dismiss and ignores the clicked view.
 */
package app.channel.dialog;

import android.view.View;

/**
 * Dismisses the selfie dialog directly, without its slide-out.
 */
public final class SelfieDismissClickListener implements View.OnClickListener{
    public final SelfieCameraDialog dialog;

    public SelfieDismissClickListener(SelfieCameraDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
