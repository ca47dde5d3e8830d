/*
 * Opens a post's image full screen in FullImageActivity, passing the URL and a transition name as
 * extras. The same name goes to ActivityOptions with the row's postImagePreview, so that view
 * animates into the new activity as a shared element.
 */
package app.channel.list;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.telronor.link.FullImageActivity;

public final class ImageClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final String transitionName;
    public final String url;
    public final PostAdapter.PostViewHolder holder;

    public ImageClickListener(PostAdapter owner, String transitionName, String url, PostAdapter.PostViewHolder holder) {
        this.owner = owner;
        this.transitionName = transitionName;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, FullImageActivity.class);
        intent.putExtra("TRANSITION_NAME", transitionName);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The adapter's context is cast to Activity to build the scene transition, so it must be
        // one.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) owner.context, holder.postImagePreview, transitionName);
        owner.context.startActivity(intent, options.toBundle());
    }
}
