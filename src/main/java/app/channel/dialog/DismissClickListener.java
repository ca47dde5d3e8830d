/*
 * When the bound view is clicked, closes the channel profile dialog through its animated
 * dismissWithAnimation. The clicked view itself is ignored.
 */
package app.channel.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ChannelProfileDialog dialog;

    public DismissClickListener(ChannelProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View ignoredView) {
        dialog.dismissWithAnimation();
    }
}
