/*
 * Dismisses the popup and sends a fixed WALLET_TRANSFER of 0.1 to the chat's contact. Nothing is
 * sent while App.client is not open.
 */
package app.channel.view;

import android.view.View;
import android.widget.PopupWindow;

import com.telronor.link.App;

public final class WalletTransferClickListener implements View.OnClickListener {
    public final ChatFragment owner;
    public final PopupWindow popup;
    public WalletTransferClickListener(ChatFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }
    @Override public void onClick(View v) {
        popup.dismiss();
        // Key and value alternate: "uuid" then the contact uuid, "amount" then 0.1.
        Object[] args = {"uuid", owner.contactUuid, "amount", 0.1};
        if (App.client.isOpen()) {
            App.client.sendEvent("WALLET_TRANSFER", args);
        }
    }
}
