/*
 * On click, opens a confirmation dialog titled with the selected contact's name and passes it a
 * ContactRemovalCallback for this fragment.
 */
package app.channel.view;

import android.view.View;

import app.image.ImageLoader;

public final class RemoveContactClickListener implements View.OnClickListener {
    public final ContactListFragment owner;

    public RemoveContactClickListener(ContactListFragment contactListFragment) {
        this.owner = contactListFragment;
    }

    @Override
    public final void onClick(View view) {
        // Reads selected at click time, so a contact must be selected when the button is pressed.
        ImageLoader.showConfirmDialog(this.owner.getContext(), "REMOVE CONTACT", this.owner.selected.name, "Ok", new ContactRemovalCallback(this.owner));
    }
}
