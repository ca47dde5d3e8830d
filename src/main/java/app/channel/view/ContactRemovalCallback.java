/*
 * Runs the removal for the contact list's selected item. It registers a DeleteContactListener for
 * the reply, sends the event that fits the item's type, then hides the control bar.
 */
package app.channel.view;

import com.telronor.link.App;

import app.chat.Callback;

public final class ContactRemovalCallback implements Callback {
    public final ContactListFragment owner;

    public ContactRemovalCallback(ContactListFragment contactListFragment) {
        this.owner = contactListFragment;
    }

    @Override
    public final void invoke() {
        ContactListFragment contactListFragment = this.owner;
        // Registered before any event is sent, so the reply has a listener waiting.
        App.client.removalListener = new DeleteContactListener(contactListFragment);
        // Type 0 sends DELETE_FRIEND with the bot flag. Type 1 deletes the channel when the
        // session user is a member and unsubscribes otherwise. Any other type sends nothing.
        if (contactListFragment.selected.type == 0)
            App.client.sendEvent("DELETE_FRIEND", "uuid", contactListFragment.selected.id, "is_bot", contactListFragment.selected.isBot);
        if (contactListFragment.selected.type == 1) {
            if (contactListFragment.selected.members.contains(App.sessionUuid))
                App.client.sendEvent("DELETE_CHANNEL", "uuid", contactListFragment.selected.id);
            else
                App.client.sendEvent("UN_SUBSCRIBE", "uuid", contactListFragment.selected.id);
        }

        contactListFragment.hideControls();
    }
}
