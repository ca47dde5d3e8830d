/*
 * Runnable that appends a given list to the contact list adapter's visibleItems; App.contactList
 * is read only when it runs, so it must be set by then.
 */
package app.ui;

import com.telronor.link.App;

import java.util.ArrayList;

public final class AddAllTask2 implements Runnable {
    public final ArrayList messages;

    public AddAllTask2(ArrayList messages) {
        this.messages = messages;
    }

    @Override
    public final void run() {
        ArrayList messages = this.messages;
        App.contactList.adapter.visibleItems.addAll(messages);
    }
}
