/*
 * Turns the back key on the non-cancelable channel profile dialog into its animated dismissal.
 */
package app.channel.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ProfileBackKeyListener implements DialogInterface.OnKeyListener{
public final ChannelProfileDialog dialog;

public ProfileBackKeyListener(ChannelProfileDialog dialog)
        {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the key release acts and is consumed, so one press dismisses once; other keys and
        // the press itself fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.dialog.dismissWithAnimation();
            return true;
        }
        return false;
    }
}
