/*
 * Handles a click in the chat popup by closing the popup first, then opening a confirmation dialog
 * that carries a ClearChatCallback bound to the chat fragment.
 */
package app.channel.view;

import android.view.View;
import android.widget.PopupWindow;

import app.image.ImageLoader;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final ChatFragment host; public final PopupWindow popup; public ClearCacheClickListener(ChatFragment chatFragment, PopupWindow popupWindow) {
        this.host = chatFragment;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        ChatFragment chatFragment = this.host;
        PopupWindow popupWindow = this.popup;
        // Dismissed before the dialog opens, so the popup does not stay on screen under it.
        popupWindow.dismiss();
        ImageLoader.showConfirmDialog(chatFragment.getContext(), "CLEAR CACHE", "Are you sure?", "Ok", new ClearChatCallback(chatFragment));
    }
}
