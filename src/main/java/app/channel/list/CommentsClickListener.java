/*
 * Opens the comments dialog for one channel post when tapped, passing the post id to
 * CommentsDialogFragment under the key uuid. The adapter's context is cast to Activity to reach
 * its fragment manager, so it must be one.
 */
package app.channel.list;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import app.channel.dialog.CommentsDialogFragment;
import app.model.ChannelPost;

public final class CommentsClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final ChannelPost post;

    public CommentsClickListener(PostAdapter owner, ChannelPost post) {
        this.owner = owner;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        DialogFragment fragment = new CommentsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", post.id);
        fragment.setArguments(bundle);
        fragment.show(((Activity) owner.context).getFragmentManager(), "comments_dialog");
    }
}
