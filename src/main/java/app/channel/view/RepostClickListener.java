/*
 * Dismisses the menu and opens a SharePickerDialog that shares the whole channel rather than one
 * post. It passes the channel's uuid and pseudo, plus a message body built from the title.
 */
package app.channel.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.share.SharePickerDialog;

public final class RepostClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public final PopupWindow popup;
    public RepostClickListener(ChannelFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }
    @Override public void onClick(View v) {
        ChannelFragment capOwner = owner;
        popup.dismiss();
        DialogFragment frag = new SharePickerDialog();
        Bundle b = new Bundle();
        // An empty post_uuid marks a channel share, not a post share.
        b.putString("post_uuid", "");
        b.putString("channel_uuid", capOwner.channelUuid);
        b.putString("channel_pseudo", capOwner.channelNote);
        // The body is a fixed header line, a blank line, the title and a trailing blank line.
        b.putString("message_body", "📋 CHANNEL...\n\n" + capOwner.channelTitle + "\n\n");
        frag.setArguments(b);
        frag.show(capOwner.getFragmentManager(), "repost_channel");
    }
}
