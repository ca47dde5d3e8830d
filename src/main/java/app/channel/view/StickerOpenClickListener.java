/*
 * Each click creates a new sticker dialog and shows it through the chat fragment's fragment
 * manager under the tag sticker_tag.
 */
package app.channel.view;

import android.view.View;

public final class StickerOpenClickListener implements View.OnClickListener {
    public final ChatFragment host;

    public StickerOpenClickListener(ChatFragment chatFragment) {
        this.host = chatFragment;
    }

    @Override
    public final void onClick(View view) {
        new StickerDialogFragment().show(this.host.getFragmentManager(), "sticker_tag");
    }
}
