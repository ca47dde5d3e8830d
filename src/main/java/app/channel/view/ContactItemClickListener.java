/*
 * Opens the conversation for a tapped list row. The row's incoming marker is cleared first. A type
 * 0 item then replaces the fragment container with a ChatFragment, and a type 1 item with a
 * ChannelFragment; both go onto the back stack so Back returns to the list.
 */
package app.channel.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telronor.link.R;

import app.model.FeedItem;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactListFragment contactFragment;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ContactListFragment contactList = this.contactFragment;
        // position indexes adapter.visibleItems directly. A null entry does nothing.
        FeedItem item = contactList.adapter.visibleItems.get(position);
        if (item != null) {
            // Clears the incoming marker and redraws the list before navigating, for every type,
            // including types that open nothing.
            item.incoming = 0;
            contactList.adapter.notifyDataSetChanged();
            int type = item.type;
            String uuid;
            if (type == 0) {
                // The icon view's tag holds the image URI passed on as imgUri, so the tag must be
                // non-null here.
                String uri = view.<ImageView>findViewById(R.id.item_icon).getTag().toString();
                uuid = item.id;
                String name = item.name;
                int isBot = item.isBot;

                // No new chat opens while the container already holds a ChatFragment, even one for
                // a different contact.
                if (!(contactList.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment)) {
                    Fragment chatFragment = new ChatFragment();
                    Bundle args = new Bundle();
                    args.putString("uuid", uuid);
                    args.putString("name", name);
                    // These argument keys match the ones ChatFragment.onCreateView reads.
                    args.putInt("is_bot", isBot);
                    args.putString("imgUri", uri);
                    chatFragment.setArguments(args);
                    contactList.getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, chatFragment)
                            .addToBackStack(null)
                            .commit();
                }
            } else if (type == 1) {
                uuid = item.id;

                if (!(contactList.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelFragment)) {
                    Fragment channelFragment = new ChannelFragment();
                    Bundle args = new Bundle();
                    // Only channel_uuid is passed, so ChannelFragment's publicUuid becomes an
                    // empty string.
                    args.putString("channel_uuid", uuid);
                    channelFragment.setArguments(args);
                    contactList.getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, channelFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }

    }

    public ContactItemClickListener(ContactListFragment contactFragment) {
        this.contactFragment = contactFragment;
    }
}
