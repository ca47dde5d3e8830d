/*
 * Holds a reference to a full-image activity and declares no behaviour of its own.
 */
package app.ui;

import com.telronor.link.FullImageActivity;

public final class FullImageListener {
    public final FullImageActivity activity;

    public FullImageListener(FullImageActivity fullImageActivity) {
        this.activity = fullImageActivity;
    }
}
