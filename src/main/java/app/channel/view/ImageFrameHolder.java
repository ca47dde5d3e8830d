/*
 * Pairs an ImageView with its FrameLayout and is typed as a CameraPhotoTaker photo callback; both
 * references are fixed at construction.
 */
package app.channel.view;

import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.CameraPhotoTaker;

public final class ImageFrameHolder implements CameraPhotoTaker.PhotoCallback {
    public final ImageView icon;
    public final FrameLayout frame;

    public ImageFrameHolder(ImageView imageView, FrameLayout frameLayout) {
        this.icon = imageView;
        this.frame = frameLayout;
    }
}
