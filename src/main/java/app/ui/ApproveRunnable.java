/*
 * Marks a contact as approved. When the shared contact list fragment exists, it sets the contact
 * whose id is the JSON "uuid" to status 1 and shows an "Approved" toast through the ChatClient's
 * context.
 */
package app.ui;

import android.widget.Toast;

import app.channel.view.ContactListFragment;

import com.telronor.link.App;

import java.util.Objects;

import org.json.JSONObject;

public final class ApproveRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public ApproveRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject json = this.json;
        Objects.requireNonNull(host);
        ContactListFragment list = App.contactList;
        // With no contact list open, nothing changes and no toast appears. A missing "uuid" key
        // reaches setContactStatus as an empty string.
        if (list != null) {
            list.setContactStatus(json.optString("uuid"), 1);
            Toast.makeText(host.context, "Approved", Toast.LENGTH_SHORT).show();
        }
    }
}
