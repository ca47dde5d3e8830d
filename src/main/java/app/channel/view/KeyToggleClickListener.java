/*
 * Toggles encryption for the chat on each click. Turning it on tints the status text red,
 * registers a KeyRequestCallback and sends GET_SECRET_PUBLIC_KEY for the contact, leaving the
 * popup open. Turning it off tints the text gray and closes the popup.
 */
package app.channel.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.telronor.link.App;

public final class KeyToggleClickListener implements View.OnClickListener {
    public final ChatFragment host; public final TextView statusText; public final PopupWindow popup; public KeyToggleClickListener(ChatFragment host, TextView textView, PopupWindow popupWindow) {
        this.host = host;
        this.statusText = textView;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        PopupWindow popupWindow = this.popup;
        host.encrypted = !host.encrypted;
        if (host.encrypted) {
            TextViewCompat.setCompoundDrawableTintList(statusText, ColorStateList.valueOf(Color.RED));
            // Registered before the request is sent, so the key reply has a listener to reach.
            App.client.publicKeyListener = new KeyRequestCallback(host, popupWindow, statusText);
            App.client.sendEvent("GET_SECRET_PUBLIC_KEY", "user_uuid", host.contactUuid);
            return;
        }
        TextViewCompat.setCompoundDrawableTintList(statusText, ColorStateList.valueOf(Color.GRAY));
        popupWindow.dismiss();
    }
}
