package app.chat;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines a view as a rectangle of its own size with corners rounded by radius (px), so
 * setClipToOutline(true) rounds its content.
 */
public class RoundedCornerOutline extends ViewOutlineProvider {
    public final float radius;

    public RoundedCornerOutline(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
