/*
 * Handles clicks on both search tabs. The clicked view's id decides the mode. It sets searchType,
 * brightens the active tab's text, shows its indicator and dims the other tab. It then reruns the
 * search with the current input.
 */
package app.channel.view;

import android.view.View;
import android.widget.TextView;

import com.telronor.link.R;

public final class TabClickListener implements View.OnClickListener {
    public final SearchFragment owner;
    public final TextView usersTab;
    public final TextView channelsTab;
    public final View usersIndicator;
    public final View channelsIndicator;
    public TabClickListener(SearchFragment owner, TextView usersTab,
                            TextView channelsTab, View usersIndicator, View channelsIndicator) {
        this.owner = owner;
        this.usersTab = usersTab;
        this.channelsTab = channelsTab;
        this.usersIndicator = usersIndicator;
        this.channelsIndicator = channelsIndicator;
    }
    @Override public void onClick(View v) {
        SearchFragment capOwner = owner;
        TextView capUsers = usersTab;
        TextView capChannels = channelsTab;
        View capUsersInd = usersIndicator;
        View capChInd = channelsIndicator;
        // Any view other than tab_users counts as the channels tab.
        boolean usersActive = (v.getId() == R.id.tab_users);
        capOwner.searchType = usersActive ? "user" : "channel";
        // Active text is opaque white; inactive is white at alpha 0xB3, about 70 percent.
        capUsers.setTextColor(usersActive ? 0xFFFFFFFF : 0xB3FFFFFF);
        capChannels.setTextColor(usersActive ? 0xB3FFFFFF : 0xFFFFFFFF);
        capUsersInd.setVisibility(usersActive ? View.VISIBLE : View.INVISIBLE);
        capChInd.setVisibility(usersActive ? View.INVISIBLE : View.VISIBLE);
        capOwner.runSearch(capOwner.searchInput.getText().toString());
    }
}
