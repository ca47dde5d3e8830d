/*
 * Handles the server's answer to a name change. If the result contains "OK" and the contact list
 * exists, it updates the matching contact's name, pseudo and vip, refreshes the list and closes
 * the save dialog. Otherwise it shows the pseudo-busy toast.
 */
package app.ui;

import android.widget.Toast;

import app.channel.dialog.ChannelCallback;
import app.model.FeedItem;

import com.telronor.link.App;

import java.util.Objects;

import org.json.JSONObject;

public final class PseudoCheckRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public PseudoCheckRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject json = this.json;
        Objects.requireNonNull(host);
        // The check uses contains, not equals, so any result with "OK" inside it passes. A missing
        // contact list also leads to the toast.
        if (App.contactList != null && json.optString("result").contains("OK")) {
                FeedItem item = (FeedItem) App.contactList.contacts.stream()
                        .filter(new UuidPredicate(json))
                        .findFirst()
                        .orElse(null);
                // If no contact's id matches "uuid", nothing changes and the dialog stays open.
                if (item != null) {
                    item.name = json.optString("name");
                    item.username = json.optString("pseudo");
                    item.vip = json.optInt("vip");
                    App.contactList.adapter.notifyDataSetChanged();
                    // host.channelSaveListener must be a ChannelCallback whose dialog is non-null.
                    android.app.DialogFragment dialog = ((ChannelCallback) host.channelSaveListener).dialog;
                    dialog.getTag().contains("save_dialog");
                    dialog.dismiss();
                }
        } else {
            Toast.makeText(host.context, "Not allowed: pseudo is busy", Toast.LENGTH_SHORT).show();
        }
    }
}
