/*
 * Dismisses the StickerDialogFragment on click.
 */
package app.channel.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final StickerDialogFragment owner;

    public DismissClickListener(StickerDialogFragment owner) { this.owner = owner; }

    @Override public void onClick(View v) { owner.dismiss(); }
}
