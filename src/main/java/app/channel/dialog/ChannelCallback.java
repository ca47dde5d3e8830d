/*
 * Holds the channel dialog for the chat client's write-listener callback.
 */
package app.channel.dialog;

import app.ui.ChatClient;

public final class ChannelCallback implements ChatClient.WriteListener {
    public final ChannelDialog dialog;

    public ChannelCallback(ChannelDialog dialog) {
        this.dialog = dialog;
    }
}
