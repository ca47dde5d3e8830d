/*
 * Removes the chat fragment and then pops the back stack. commitAllowingStateLoss does not throw
 * if the activity has already saved its state.
 */
package app.channel.view;

import android.app.FragmentManager;

public final class RemoveChatFragmentRunnable implements Runnable
{
    public final ChatFragment fragment;

    @Override
    public final void run()
    {
        ChatFragment fragment = this.fragment;
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        FragmentManager fm = fragment.getFragmentManager();
        fm.popBackStack();
    }

    public RemoveChatFragmentRunnable(ChatFragment fragment)
    {
        this.fragment = fragment;
    }
}
