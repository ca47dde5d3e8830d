/*
 * Handles the edit and delete choices of a post's context menu. The post is looked up in the
 * adapter's list by position when the listener is built. Edit opens PostDialog prefilled with the
 * channel and post ids, title and text; on submit, its callback registers a PostSyncListener and
 * sends UPDATE_POST. Delete shows a confirmation dialog whose DeletePostCallback sends
 * DELETE_POST. Other items are not consumed.
 */
package app.channel.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.telronor.link.App;
import com.telronor.link.R;

import app.channel.dialog.PostDialog;
import app.image.ImageLoader;
import app.model.ChannelPost;
import app.ui.ChatClient;

public
class PostMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final PostAdapter owner;
    public final int position;
    public final View anchorView;
    public ChannelPost post;

    public PostMenuItemClickListener(PostAdapter owner, int position, View view) {
        this.owner = owner;
        this.position = position;
        this.anchorView = view;
        // The post is fetched once here, so later choices act on this post even if the list
        // changes; the position must index owner.posts.
        post = owner.posts.get(position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            PostDialog dialog = new PostDialog();
            Bundle bundle = new Bundle();
            bundle.putString("channel_id", owner.channelId);
            bundle.putString("post_id", post.id);
            bundle.putString("post_title", post.title);
            bundle.putString("post_desc", post.text);
            dialog.setArguments(bundle);
            // EditCallback is an inner class of this listener, so the PostSyncListener built from
            // it can reach this menu through its menu field.
            dialog.callback = new EditCallback() {
                @Override
                public void onPostSubmitted(
                        String mediaFile,
                        int mediaType,
                        float ratio,
                        final String title,
                        final String desc) {
                    ChatClient chatClient = App.client;
                    String postId = post.id;
                    // The listener is registered before UPDATE_POST goes out and keeps the
                    // submitted title and desc.
                    chatClient.postUpdateListener = new PostSyncListener(this, title, desc);
                    chatClient.sendEvent("UPDATE_POST", "post_id", postId, "title", title, "desc", desc);
                }
            };
            // The anchor view's context is cast to Activity to get its fragment manager.
            dialog.show(((Activity) anchorView.getContext()).getFragmentManager(), "edit_post");
            return true;
        } else if (id == R.id.action_delete) {
            ImageLoader.showConfirmDialog(
                    anchorView.getContext(),
                    "DELETE POST",
                    "This post will be deleted",
                    "OK",
                    new DeletePostCallback(this, position));
            return true;
        }
        // Returning false leaves other menu items to other handlers.
        return false;
    }

    /** The edit dialog's callback; the update reply reaches this menu through it. */
    public abstract class EditCallback implements PostDialog.PostCallback {
        public final PostMenuItemClickListener menu = PostMenuItemClickListener.this;
    }
}
