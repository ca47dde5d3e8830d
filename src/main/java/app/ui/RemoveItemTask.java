/*
 * Removes a deleted post from its list when the server's result matches the post's id. The
 * client's delete listener is cast to the delete callback, which holds the post holder and the
 * list position.
 */
package app.ui;

import app.channel.list.DeleteCallback;
import app.channel.list.PostAdapter;

import org.json.JSONObject;

public final class RemoveItemTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient.ContactListener contactListener = owner.postDeleteListener;
        String result = payload.optString("result");
        // The match is a substring test of the result within the post id.
        if (((DeleteCallback) contactListener).owner.post.id.contains(result)) {
            ((DeleteCallback) contactListener).owner.owner.posts.remove(((DeleteCallback) contactListener).position);
            PostAdapter postAdapter = ((DeleteCallback) contactListener).owner.owner;
            int position = ((DeleteCallback) contactListener).position;
            // notifyItemRemoved animates the removal, and the range change that follows rebinds
            // the rows after it so their positions stay current. For example, removing position 2
            // from 6 posts leaves 5 posts and notifies from 2 with a count of 5.
            postAdapter.notifyItemRemoved(position);
            PostAdapter postAdapter2 = ((DeleteCallback) contactListener).owner.owner;
            int start = ((DeleteCallback) contactListener).position;
            int size = postAdapter2.posts.size();
            postAdapter2.notifyItemRangeChanged(start, size);
        }
    }

    public RemoveItemTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
