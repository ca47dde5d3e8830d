/*
 * Dismisses the menu and opens a PostDialog for this channel. An empty post_id is passed, and the
 * dialog gets a ChannelPostCallback bound to this fragment.
 */
package app.channel.view;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.channel.dialog.PostDialog;

public final class NewPostClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public final PopupWindow popup;
    public NewPostClickListener(ChannelFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }
    @Override public void onClick(View v) {
        popup.dismiss();
        PostDialog frag = new PostDialog();
        Bundle b = new Bundle();
        b.putString("channel_id", owner.channelUuid);
        b.putString("post_id", "");
        frag.setArguments(b);
        // Set after construction and before show, so the callback is in place before the dialog
        // appears.
        frag.callback = new ChannelPostCallback(owner);
        frag.show(owner.getFragmentManager(), "new_post");
    }
}
