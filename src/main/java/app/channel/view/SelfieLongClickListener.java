/*
 * Long-press handler that opens the chat fragment's camera dialog and returns true, which consumes
 * the press so no normal click follows.
 */
package app.channel.view;

import android.view.View;

public final class SelfieLongClickListener implements View.OnLongClickListener {
    public final ChatFragment host;

    public SelfieLongClickListener(ChatFragment chatFragment) {
        this.host = chatFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.host.showCameraDialog();
        return true;
    }
}
