/*
 * Routes one chat message to the UI. If the open chat matches the payload's input_id, the message
 * is appended there and the list scrolls to it. Otherwise an incoming message marks or creates a
 * contact-list entry and plays a notification sound. An outgoing message for a chat that isn't
 * open changes nothing.
 */
package app.ui;

import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.view.ChatFragment;
import app.model.ChatMessage;
import app.model.FeedItem;

import com.telronor.link.App;
import com.telronor.link.R;

import java.util.Objects;

import org.json.JSONObject;

public final class InputMessageTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;
    public final ChatMessage message;
    public final boolean isOutgoing;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONObject payload = this.payload;
        ChatMessage message = this.message;
        boolean isOutgoing = this.isOutgoing;
        Objects.requireNonNull(owner);
        ChatFragment chat = App.chatFragment;
        // The open chat is the global App.chatFragment; a null fragment or a different contact
        // falls through to the contact-list branch.
        if (chat != null && chat.contactUuid.contains(payload.optString("input_id"))) {
            ChatFragment openChat = App.chatFragment;
            openChat.messages.add(message);
            // The message is added even when the fragment is detached or has no adapter; only the
            // insert notification and the scroll are skipped then.
            if (openChat.getActivity() != null && openChat.chatAdapter != null) {
                // The new row is the last index: a list that has grown to 5 messages gives
                // position 4.
                int position = openChat.messages.size() - 1;
                openChat.chatAdapter.notifyItemInserted(position);
                RecyclerView recyclerView = openChat.messagesList;
                // Smooth scroll to the new message, skipped while the layout is suppressed.
                recyclerView.smoothScrollToPosition(position);
            }
        } else if (!isOutgoing) {
            // markUnread returns false when the sender isn't in the list, so a new entry is built
            // from the payload's output_id, name, owner and login, then the adapter redraws.
            if (!App.contactList.markUnread(payload.optString("input_id"))) {
                FeedItem item = new FeedItem(payload.optString("output_id"), payload.optString("name"), payload.optString("owner"), 0, payload.optString("login"), 0, 0, 2, 1, false, 0, "");
                App.contactList.contacts.add(item);
                App.contactList.adapter.notifyDataSetChanged();
            }
            MediaPlayer player = MediaPlayer.create(owner.context, R.raw.icq_income);
            // Each sound gets its own player, which releases itself when playback completes.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    public InputMessageTask(ChatClient owner, JSONObject payload, ChatMessage message, boolean isOutgoing) {
        this.owner = owner;
        this.payload = payload;
        this.message = message;
        this.isOutgoing = isOutgoing;
    }
}
