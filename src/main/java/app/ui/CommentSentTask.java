/*
 * Runnable for a sent-comment reply: it builds a ContactInfo entry for the comment text the
 * callback remembered, puts it first in the fragment's comment list, then posts a
 * ResetListRunnable to the UI thread.
 */
package app.ui;

import app.channel.dialog.CommentSendCallback;
import app.channel.dialog.ResetListRunnable;
import app.model.ContactInfo;

import com.telronor.link.App;

import java.util.Objects;

import org.json.JSONObject;

public final class CommentSentTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        CommentSendCallback callback = (CommentSendCallback) owner.commentSentListener;
        JSONObject payload = this.payload;
        Objects.requireNonNull(callback);
        // The entry is filled from the current session id, the sent comment text and fixed
        // strings, not from values in the reply.
        ContactInfo contact = new ContactInfo();
        payload.optString("uuid");
        contact.contactUuid = App.sessionUuid;
        contact.sessionUuid = "My";
        contact.title = callback.commentText;
        contact.imageUrl = "now";
        // The list is changed on the calling thread; only the redraw through ResetListRunnable
        // moves to the UI thread.
        callback.fragment.comments.add(0, contact);
        callback.fragment.getActivity().runOnUiThread(new ResetListRunnable(callback));
    }

    public CommentSentTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
