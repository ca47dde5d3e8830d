package app.channel.view;

import app.channel.list.LottieAdapter;

/**
 * Item listener for the sticker feed adapter, bound to its dialog.
 */
public final class FeedAdapterListener implements LottieAdapter.ItemListener {
    public final StickerDialogFragment owner;

    public FeedAdapterListener(StickerDialogFragment owner) { this.owner = owner; }
}
