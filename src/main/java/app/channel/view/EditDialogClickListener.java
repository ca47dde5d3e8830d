/*
 * Opens a ChannelDialog for the selected contact, passing its id as "uuid", under the tag
 * "edit_dialog".
 */
package app.channel.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import app.channel.dialog.ChannelDialog;

public final class EditDialogClickListener implements View.OnClickListener {
    public final ContactListFragment owner;
    public EditDialogClickListener(ContactListFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        ContactListFragment capOwner = owner;
        DialogFragment dialog = new ChannelDialog();
        Bundle args = new Bundle();
        // Requires a selection; ContactSelectListener hides the controls whenever it clears one.
        args.putString("uuid", capOwner.selected.id);
        dialog.setArguments(args);
        dialog.show(capOwner.getFragmentManager(), "edit_dialog");
    }
}
