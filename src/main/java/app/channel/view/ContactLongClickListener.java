/*
 * A long press on a search result registers a ContactAddListener and sends ADD_CONTACT with the
 * item's uuid and type. The row is removed from the local results right away, without waiting for
 * the reply.
 */
package app.channel.view;

import android.view.View;
import android.widget.AdapterView;

import com.telronor.link.App;

import app.ui.ChatClient;
import app.model.FeedItem;

public final class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SearchFragment owner;
    public ContactLongClickListener(SearchFragment owner) { this.owner = owner; }
    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        FeedItem item = owner.searchResults.get(pos);
        ChatClient client = App.client;
        String uuid = item.id;
        int type = item.type;
        client.contactAddListener = new ContactAddListener(item);
        client.sendEvent("ADD_CONTACT", "uuid", uuid, "type", type);
        owner.searchResults.remove(pos);
        owner.resultsAdapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no regular item click follows.
        return true;
    }
}
