/*
 * Appends a batch of entries to the shared contact list, then tells the list's adapter to redraw
 * so the new rows appear.
 */
package app.ui;

import com.telronor.link.App;

import java.util.ArrayList;

public final class AddAllTask implements Runnable {
    public final ArrayList messages;

    @Override
    public final void run() {
        ArrayList messages = this.messages;
        App.contactList.contacts.addAll(messages);
        App.contactList.adapter.notifyDataSetChanged();
    }

    public AddAllTask(ArrayList messages) {
        this.messages = messages;
    }
}
