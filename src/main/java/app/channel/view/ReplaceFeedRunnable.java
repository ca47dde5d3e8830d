/*
 * Puts items into ContactListFragment.contacts, then redraws the list. When clearFirst is set the
 * list is replaced; otherwise the items are appended after the existing contacts.
 */
package app.channel.view;

import java.util.ArrayList;

public final class ReplaceFeedRunnable implements Runnable {
    public final ContactListFragment owner;
    public final boolean clearFirst;
    /**
     * Raw list, so its elements are added to contacts unchecked.
     */
    public final ArrayList items;

    public ReplaceFeedRunnable(ContactListFragment owner, boolean clearFirst, ArrayList items) {
        this.owner = owner;
        this.clearFirst = clearFirst;
        this.items = items;
    }

    @Override public void run() {
        if (clearFirst) {
            owner.contacts.clear();
        }
        owner.contacts.addAll(items);
        owner.adapter.notifyDataSetChanged();
    }
}
