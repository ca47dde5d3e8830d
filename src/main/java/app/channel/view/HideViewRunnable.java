/*
 * End action of the slide-out in hideControls: sets the owner's control bar GONE once the
 * animation has finished.
 */
package app.channel.view;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final ContactListFragment owner;

    public HideViewRunnable(ContactListFragment contactListFragment) {
        this.owner = contactListFragment;
    }

    @Override
    public final void run() {
        this.owner.controlView.setVisibility(View.GONE);
    }
}
