/*
 * Opens the share picker for a post, passing its post and channel ids and a message body made of a
 * header, the title and a plain-text excerpt of the HTML text.
 */
package app.channel.list;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import app.model.ChannelPost;
import app.share.SharePickerDialog;

public final class RepostClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final ChannelPost post;

    public RepostClickListener(PostAdapter owner, ChannelPost post) {
        this.owner = owner;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        DialogFragment fragment = new SharePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("post_uuid", post.id);
        bundle.putString("channel_uuid", owner.channelId);
        String text = Html.fromHtml(post.text).toString();
        // Example: a 150-character text keeps its first 107 characters, trimmed, plus three dots,
        // so the excerpt is at most 110 characters.
        if (text.length() > 110) {
            text = text.substring(0, 107).trim() + "...";
        }
        // An empty text drops the excerpt and its blank lines, leaving only the header and the
        // title.
        bundle.putString("message_body",
                "\ud83d\udcac PUBLIC...\n\n" + post.title + "\n\n"
                        + (text.length() > 0 ? "\ud83d\udce2 " + text + "\n\n" : ""));
        fragment.setArguments(bundle);
        fragment.show(((Activity) owner.context).getFragmentManager(), "repost_dialog");
    }
}
