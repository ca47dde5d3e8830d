/*
 * Passes the click on to the SearchFragment's slideOutAndDismiss; nothing is reloaded here.
 */
package app.channel.view;

import android.view.View;

public final class ChannelRefreshClickListener implements View.OnClickListener {
    public final SearchFragment owner;
    public ChannelRefreshClickListener(SearchFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.slideOutAndDismiss(); }
}
