/*
 * Runnable for a contact-add reply: when the payload's "result" is true it inserts the contact
 * held by the client's contactAddListener into the shared contact list and redraws that list;
 * otherwise nothing changes.
 */
package app.ui;

import app.channel.view.ContactAddListener;
import app.model.FeedItem;

import com.telronor.link.App;

import org.json.JSONObject;

public final class ContactAddTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient.ReadListener readListener = owner.contactAddListener;
        // A missing or non-boolean "result" reads as false, so the contact is not added.
        boolean added = payload.optBoolean("result");
        FeedItem item = ((ContactAddListener) readListener).contact;
        if (added) {
            // Inserts after the last entry with the same id, or at the end.
            int size = App.contactList.contacts.size();
            int index = App.contactList.contacts.size();
            // Scans from the end: with 5 entries and a match at index 2 the item goes to index 3;
            // without a match size stays 5 and the item is appended.
            while (--index >= 0) {
                if (App.contactList.contacts.get(index).id == item.id) {
                    size = index + 1;
                    break;
                }
            }
            App.contactList.contacts.add(size, item);
            App.contactList.adapter.notifyDataSetChanged();
        }
    }

    public ContactAddTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
