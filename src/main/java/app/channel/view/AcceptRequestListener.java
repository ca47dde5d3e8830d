/*
 * Handles a tap on the accept control by sending ACCEPT_FRIEND_REQUEST through the shared client
 * with the selected contact's id as uuid, then hiding the list's controls.
 */
package app.channel.view;

import android.view.View;

import com.telronor.link.App;

import app.ui.ChatClient;

public final class AcceptRequestListener implements View.OnClickListener {
    public final ContactListFragment contactFragment;

    @Override
    public final void onClick(View v) {
        ContactListFragment contactList = this.contactFragment;

        ChatClient client = App.client;
        // selected must be non-null when this runs, since its id is read directly.
        String uuid = contactList.selected.id;

        client.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", uuid);
        contactList.hideControls();
    }

    public AcceptRequestListener(ContactListFragment contactFragment) {
        this.contactFragment = contactFragment;
    }
}
