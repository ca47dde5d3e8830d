/*
 * StickerLoadListener hands this item listener to LottieAdapter; it keeps the
 * StickerDialogFragment that built the adapter.
 */
package app.channel.view;

import app.channel.list.LottieAdapter;

public final class FeedAdapterListener implements LottieAdapter.ItemListener {
    public final StickerDialogFragment dialog;

    public FeedAdapterListener(StickerDialogFragment dialog) { this.dialog = dialog; }
}
