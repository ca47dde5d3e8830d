/*
 * Maps the back key on the non-cancelable user profile dialog to its animated dismissal.
 */
package app.channel.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ProfileKeyListener implements DialogInterface.OnKeyListener{
    public final UserProfileDialog fragment;

    public ProfileKeyListener(UserProfileDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acting only on release and returning true makes one back press close it once; every
        // other event is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            fragment.dismissWithAnimation();
            return true;
        }
        return false;
    }
}
