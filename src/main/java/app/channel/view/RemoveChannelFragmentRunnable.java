/*
 * Removes the ChannelFragment from its FragmentManager and pops the back stack.
 * commitAllowingStateLoss lets the removal go through even after state was saved, where commit
 * would throw.
 */
package app.channel.view;

import android.app.Fragment;

public final class RemoveChannelFragmentRunnable implements Runnable {
    public final ChannelFragment fragment;

    public RemoveChannelFragmentRunnable(ChannelFragment fragment) { this.fragment = fragment; }

    @Override public void run() {
        Fragment capFragment = fragment;
        capFragment.getFragmentManager().beginTransaction()
                .remove(capFragment).commitAllowingStateLoss();
        capFragment.getFragmentManager().popBackStack();
    }
}
