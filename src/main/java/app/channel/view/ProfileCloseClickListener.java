/*
 * Close button handler for the profile screen; each click hands off to the owning fragment's
 * slideOutAndDismiss.
 */
package app.channel.view;

import android.view.View;

public final class ProfileCloseClickListener implements View.OnClickListener {
    public final ProfileFragment owner;

    public ProfileCloseClickListener(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.slideOutAndDismiss();
    }
}
