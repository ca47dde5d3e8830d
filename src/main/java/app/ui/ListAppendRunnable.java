/*
 * Appends all given items to the shared contact list's contacts. App.contactList must be non-null,
 * and no adapter refresh happens here.
 */
package app.ui;

import com.telronor.link.App;

import java.util.ArrayList;

public final class ListAppendRunnable implements Runnable {
    private final ArrayList items;

    public ListAppendRunnable(ArrayList items) {
        this.items = items;
    }

    @Override public final void run() {
        ArrayList items = this.items;
        App.contactList.contacts.addAll(items);
    }
}
