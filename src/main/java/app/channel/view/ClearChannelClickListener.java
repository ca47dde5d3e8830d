/*
 * Dismisses the menu, resets publicUuid and empties posts before calling loadPosts. The list must
 * be emptied first because the loaded posts are appended to it.
 */
package app.channel.view;

import android.view.View;
import android.widget.PopupWindow;

public final class ClearChannelClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public final PopupWindow popup;
    public ClearChannelClickListener(ChannelFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }
    @Override public void onClick(View v) {
        popup.dismiss();
        owner.publicUuid = "";
        owner.posts.clear();
        owner.loadPosts();
    }
}
