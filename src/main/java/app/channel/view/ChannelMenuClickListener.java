/*
 * Opens the channel menu as a popup anchored to the clicked button. It hands each of the three
 * items a listener holding the popup, so an item can dismiss it. The menu fades and scales in from
 * its top-right corner.
 */
package app.channel.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telronor.link.R;

public final class ChannelMenuClickListener implements View.OnClickListener {
    public final ChannelFragment owner;
    public final View menuView;
    public ChannelMenuClickListener(ChannelFragment owner, View menuView) {
        this.owner = owner;
        this.menuView = menuView;
    }
    @Override public void onClick(View v) {
        ChannelFragment capOwner = owner;
        TextView newItem = (TextView) menuView.findViewById(R.id.menu_new);
        TextView shareItem = (TextView) menuView.findViewById(R.id.menu_share);
        TextView openItem = (TextView) menuView.findViewById(R.id.menu_open);
        // 200 dp in pixels, e.g. density 2.0 gives w = 400.
        int w = (int) (200 * v.getContext().getResources().getDisplayMetrics().density);
        PopupWindow popup = new PopupWindow(menuView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuView.setAlpha(0f);
        menuView.setScaleX(0.5f);
        menuView.setScaleY(0.5f);
        // Pivot at the top-right corner, so the 0.5 to 1 scale grows out from the corner nearest
        // the button.
        menuView.setPivotX(w);
        menuView.setPivotY(0);
        // The open item stays hidden while publicUuid is empty.
        if (capOwner.publicUuid.length() == 0) {
            openItem.setVisibility(View.GONE);
        }
        newItem.setOnClickListener(new NewPostClickListener(capOwner, popup));
        shareItem.setOnClickListener(new RepostClickListener(capOwner, popup));
        openItem.setOnClickListener(new ClearChannelClickListener(capOwner, popup));
        // The x offset of -w + 100 moves the popup left of the anchor, e.g. -300 px when w is 400,
        // and it is raised 100 px.
        popup.showAsDropDown(v, -w + 100, -100);
        menuView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
