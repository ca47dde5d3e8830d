/*
 * Popup menu entry for user info: the chat fragment and the popup are fixed at construction, and
 * each click ignores the clicked view.
 */
package app.channel.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup, then shows the chat screen's user info.
 */
public final class UserInfoMenuClickListener implements View.OnClickListener
{
    public final ChatFragment owner;
    public final PopupWindow popup;

    @Override
    public final void onClick(View v)
    {
        ChatFragment owner = this.owner;
        PopupWindow popup = this.popup;
        // Closing the popup first means it is not left on screen once the user info appears.
        popup.dismiss();
        owner.showUserInfo();
    }

    public UserInfoMenuClickListener(ChatFragment owner, PopupWindow popup)
    {
        this.owner = owner;
        this.popup = popup;
    }
}
