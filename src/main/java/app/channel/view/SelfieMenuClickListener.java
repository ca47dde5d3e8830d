/*
 * Click listener that ties one popup menu entry to one chat fragment; both references are fixed at
 * construction and read again on each click.
 */
package app.channel.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup first, then opens the chat screen's camera dialog.
 */
public final class SelfieMenuClickListener implements View.OnClickListener
{
    public final ChatFragment owner;
    public final PopupWindow popup;

    @Override
    public final void onClick(View v)
    {
        ChatFragment owner = this.owner;
        PopupWindow popup = this.popup;
        // The popup is closed before the dialog opens, so it is not left showing under the camera
        // dialog.
        popup.dismiss();
        owner.showCameraDialog();
    }

    public SelfieMenuClickListener(ChatFragment owner, PopupWindow popup)
    {
        this.owner = owner;
        this.popup = popup;
    }
}
