/*
 * Dismisses the popup and passes App.scanResult to ChatFragment.onActivityResult as if request 103
 * had returned RESULT_OK.
 */
package app.channel.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.telronor.link.App;

public final class SharedResourceClickListener implements View.OnClickListener {
    public final ChatFragment owner;
    public final PopupWindow popup;
    public SharedResourceClickListener(ChatFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }
    @Override public void onClick(View v) {
        popup.dismiss();
        owner.onActivityResult(103, Activity.RESULT_OK, App.scanResult);
        // Cleared after the call, so the same result is not passed in again.
        App.scanResult = null;
    }
}
