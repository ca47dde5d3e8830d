/*
 * Closes the user profile dialog with its exit animation whenever the view it is attached to is
 * clicked.
 */
package app.channel.dialog;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener{
public final UserProfileDialog fragment;

    public ProfileClickListener(UserProfileDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissWithAnimation();
    }
}
