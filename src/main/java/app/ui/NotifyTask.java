/*
 * Sets the status of the contact named by the payload's uuid to 0 in the shared contact list, and
 * skips the update when no list exists yet.
 */
package app.ui;

import app.channel.view.ContactListFragment;

import com.telronor.link.App;

import org.json.JSONObject;

public final class NotifyTask implements Runnable {
    public final JSONObject payload;

    @Override
    public final void run() {
        JSONObject payload = this.payload;
        ContactListFragment contactList = App.contactList;
        if (contactList != null) {
            contactList.setContactStatus(payload.optString("uuid"), 0);
        }
    }

    public NotifyTask(JSONObject payload) {
        this.payload = payload;
    }
}
