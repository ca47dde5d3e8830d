/*
 * Opens a chat message's image full screen in FullImageActivity with a shared-element transition
 * from the row's messageImage. The transition name is derived from the holder's current adapter
 * position at tap time rather than stored. It is passed as an extra along with the URL.
 */
package app.channel.list;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.telronor.link.FullImageActivity;

import app.model.ChatMessage;

public final class ImageTransitionClickListener implements View.OnClickListener{
    public final ChatAdapter owner;
    public final ChatMessage post;
    public final String url;
    public final ChatAdapter.ImageViewHolder holder;

    public ImageTransitionClickListener(ChatAdapter owner, ChatMessage post, String url, ChatAdapter.ImageViewHolder holder) {
        this.owner = owner;
        this.post = post;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, FullImageActivity.class);
        // The name is unique per row: position 42 gives transition_42. It feeds both the extra and
        // the options, so the matching messageImage animates.
        String transitionName = "transition_" + holder.getBindingAdapterPosition();
        // When the row is no longer bound the position is -1, which gives the name transition_-1.
        intent.putExtra("TRANSITION_NAME", transitionName);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // owner.context is cast to Activity to build the scene transition, so it must be one.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) owner.context, holder.messageImage, transitionName);
        owner.context.startActivity(intent, options.toBundle());
    }
}
