/*
 * Click listener holding one chat fragment, fixed at construction; each click forwards to that
 * fragment's showUserInfo and ignores the clicked view.
 */
package app.channel.view;

import android.view.View;

/**
 * Shows the chat screen's user info on click.
 */
public final class UserInfoIconClickListener implements View.OnClickListener
{
    public final ChatFragment owner;

    @Override
    public final void onClick(View v)
    {
        ChatFragment owner = this.owner;
        owner.showUserInfo();
    }

    public UserInfoIconClickListener(ChatFragment owner)
    {
        this.owner = owner;
    }
}
