/*
 * Passes the click on to the ChatFragment's slideOutAndDismiss and does nothing else.
 */
package app.channel.view;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ChatFragment owner;
    public CloseClickListener(ChatFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.slideOutAndDismiss(); }
}
