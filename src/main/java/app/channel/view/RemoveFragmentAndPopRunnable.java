/*
 * Runs as the end action of ProfileFragment.slideOutAndDismiss: removes the profile fragment, then
 * pops the back stack.
 */
package app.channel.view;

public final class RemoveFragmentAndPopRunnable implements Runnable {

    // Контекст, чтобы обратиться к менеджеру фрагментов
    public final ProfileFragment fragment;

    public RemoveFragmentAndPopRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A plain commit throws IllegalStateException if the activity's state has already been
        // saved.
        fragment.getFragmentManager().beginTransaction()
            .remove(fragment)
            .commit();

        fragment.getFragmentManager().popBackStack();
    }
}
