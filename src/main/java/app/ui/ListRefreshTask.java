/*
 * Replaces the contact list's feed with the given list by posting a replace runnable to the
 * fragment's activity UI thread; nothing happens while the fragment has no activity.
 */
package app.ui;

import app.channel.view.ReplaceFeedRunnable;
import app.channel.view.ContactListFragment;

import com.telronor.link.App;

import java.util.ArrayList;

public final class ListRefreshTask implements Runnable {
    public final ArrayList contacts;

    @Override
    public final void run() {
        ContactListFragment contactList = App.contactList;
        if (contactList.getActivity() != null) {
            contactList.getActivity().runOnUiThread(new ReplaceFeedRunnable(contactList, false, contacts));
        }
    }

    public ListRefreshTask(ArrayList contacts) {
        this.contacts = contacts;
    }
}
