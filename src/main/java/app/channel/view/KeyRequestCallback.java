/*
 * Connection listener set as the client's public key listener when encryption is switched on; it
 * keeps the chat fragment, the key popup and the status text.
 */
package app.channel.view;

import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.ChatClient;

public class KeyRequestCallback implements ChatClient.ConnectionListener {
    public final ChatFragment host;
    public final PopupWindow popup;
    public final TextView statusText;

    public KeyRequestCallback(ChatFragment chatFragment, PopupWindow popupWindow, TextView textView) {
        this.host = chatFragment;
        this.popup = popupWindow;
        this.statusText = textView;
    }
}
