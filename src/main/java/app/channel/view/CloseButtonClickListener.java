/*
 * Passes the click on to the ChannelFragment's slideOutAndDismiss and does nothing else.
 */
package app.channel.view;

import android.view.View;

public final class CloseButtonClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public CloseButtonClickListener(ChannelFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.slideOutAndDismiss(); }
}
