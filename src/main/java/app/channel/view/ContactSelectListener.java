/*
 * A long press selects one contact in ContactListFragment or clears the selection. Pressing the
 * selected contact again unchecks it and hides the controls. Pressing another contact moves the
 * check mark to it and chooses which action buttons to show. The control bar slides in the first
 * time it appears.
 */
package app.channel.view;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.telronor.link.App;

import app.model.FeedItem;

public final class ContactSelectListener implements AdapterView.OnItemLongClickListener {
    public final ContactListFragment adapter;
    public final ImageButton newButton;
    public final ImageButton deleteButton;

    public ContactSelectListener(ContactListFragment adapter, ImageButton newButton, ImageButton deleteButton) {
        this.adapter = adapter;
        this.newButton = newButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ContactListFragment capAdapter = adapter;
        ImageButton capNew = newButton;
        ImageButton capDelete = deleteButton;
        FeedItem item = capAdapter.contacts.get(position);
        // Matches on id rather than reference, so an equal item from a reloaded list still counts
        // as the selected one.
        if (capAdapter.selected != null && capAdapter.selected.id.equals(item.id)) {
            item.checked = false;
            capAdapter.selected = null;
            capAdapter.hideControls();
        } else {
            if (capAdapter.selected != null) {
                capAdapter.selected.checked = false;
            }
            item.checked = true;
            capAdapter.selected = item;
            // Status 1 hides both buttons, whatever the type.
            if (item.status == 1) {
                capNew.setVisibility(View.GONE);
                capDelete.setVisibility(View.GONE);
            } else if (item.type == 1) {
                capNew.setVisibility(View.GONE);
                if (capAdapter.selected.members.contains(App.sessionUuid)) {
                    capDelete.setVisibility(View.VISIBLE);
                } else {
                    capDelete.setVisibility(View.GONE);
                }
            } else {
                // For any other type, new shows only for access 2.
                capNew.setVisibility((item.access == 2) ? View.VISIBLE : View.GONE);
                capDelete.setVisibility(View.GONE);
            }
            // Animates only when the bar was hidden, so changing the selection does not replay the
            // slide.
            if (capAdapter.controlView.getVisibility() != View.VISIBLE) {
                capAdapter.controlView.setVisibility(View.VISIBLE);
                float dp = capAdapter.getResources().getDisplayMetrics().density;
                // Starts 56 dp below, e.g. 168 px at density 3, and eases up to 0 over 300 ms.
                capAdapter.controlView.setTranslationY(56 * dp);
                capAdapter.controlView.animate().translationY(0)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
        }
        // Runs after either branch so the changed checked flags are redrawn.
        capAdapter.adapter.notifyDataSetChanged();
        // Consumes the long press.
        return true;
    }
}
