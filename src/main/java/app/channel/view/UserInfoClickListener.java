/*
 * Opens a ChannelProfileDialog for this channel's uuid. The ChannelFragment is set as its target
 * with request code 1, so the dialog can send results back to it.
 */
package app.channel.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import app.channel.dialog.ChannelProfileDialog;

public final class UserInfoClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public UserInfoClickListener(ChannelFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        ChannelFragment capOwner = owner;
        DialogFragment frag = new ChannelProfileDialog();
        Bundle b = new Bundle();
        b.putString("uuid", capOwner.channelUuid);
        frag.setArguments(b);
        frag.setTargetFragment(capOwner, 1);
        frag.show(capOwner.getFragmentManager(), "user_info");
    }
}
