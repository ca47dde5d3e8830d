/*
 * Keeps the FeedItem that ContactLongClickListener stores on App.client before it sends
 * ADD_CONTACT.
 */
package app.channel.view;

import app.ui.ChatClient;
import app.model.FeedItem;

public final class ContactAddListener implements ChatClient.ReadListener {
    public final FeedItem contact;
    public ContactAddListener(FeedItem contact) { this.contact = contact; }
}
