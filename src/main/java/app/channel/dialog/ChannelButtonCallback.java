/*
 * Carries a channel profile dialog and one of its buttons into a ChatClient message listener; it
 * declares no methods of its own.
 */
package app.channel.dialog;

import android.widget.Button;

import app.ui.ChatClient;

public class ChannelButtonCallback implements ChatClient.MessageListener {
    public final ChannelProfileDialog owner;
    public final Button button;

    public ChannelButtonCallback(ChannelProfileDialog owner, Button button) {
        this.owner = owner;
        this.button = button;
    }
}
