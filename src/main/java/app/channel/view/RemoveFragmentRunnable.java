/*
 * Removes the SearchFragment and pops the back stack. commitAllowingStateLoss avoids the exception
 * commit throws after state is saved.
 */
package app.channel.view;

import android.app.Fragment;

public final class RemoveFragmentRunnable implements Runnable {
    public final SearchFragment fragment;

    public RemoveFragmentRunnable(SearchFragment fragment) { this.fragment = fragment; }

    @Override public void run() {
        Fragment capFragment = fragment;
        capFragment.getFragmentManager().beginTransaction()
                .remove(capFragment).commitAllowingStateLoss();
        capFragment.getFragmentManager().popBackStack();
    }
}
