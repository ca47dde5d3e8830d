package app.ui;

import app.channel.view.ReplaceFeedRunnable;
import app.channel.view.ContactListFragment;

import com.telronor.link.App;

import java.util.ArrayList;

public final class ListRefreshTask implements Runnable {
    public final ArrayList messages;

    @Override
    public final void run() {
        ArrayList messages = this.messages;
        ContactListFragment contactList = App.contactList;
        if (contactList.getActivity() != null) {
            contactList.getActivity().runOnUiThread(new ReplaceFeedRunnable(contactList, false, messages));
        }
    }

    public ListRefreshTask(ArrayList messages) {
        this.messages = messages;
    }
}
