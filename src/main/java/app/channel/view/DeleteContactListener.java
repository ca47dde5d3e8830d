/*
 * Handles the delete reply for the selected contact. A message containing its id removes it and
 * shows SUCCESS. "BUSY" shows NOT ALLOWED, and any other message is ignored.
 */
package app.channel.view;

import android.widget.Toast;

import app.ui.ChatClient;

public final class DeleteContactListener implements ChatClient.ResultListener {
    public final ContactListFragment owner;
    public DeleteContactListener(ContactListFragment owner) { this.owner = owner; }

    @Override
    public void onDeleteResult(String message) {
        ContactListFragment self = owner;
        // Requires selected to still be non-null when the reply arrives.
        if (message.contains(self.selected.id)) {
            self.contacts.remove(self.selected);
            self.adapter.notifyDataSetChanged();
            Toast.makeText(self.getActivity(), "SUCCESS", Toast.LENGTH_SHORT).show();
        } else if (message.contains("BUSY")) {
            Toast.makeText(self.getActivity(), "NOT ALLOWED", Toast.LENGTH_SHORT).show();
        }
    }
}
