/*
 * Drives a collapsing header from a scroll view's position. Up to maxScroll, it shrinks scaledView
 * toward minScale while pinnedView scrolls with the content. Past that point the scale holds at
 * minScale and pinnedView stays at -maxScroll. translatedView then moves up with the extra scroll,
 * and scaledView fades out over fadeDistance pixels.
 */
package app.channel.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ScrollParallaxListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int fadeDistance;
    public final int maxScroll;
    public final float minScale;
    public final View pinnedView;
    public final View scaledView;
    public final ScrollView scrollView;
    public final View translatedView;

    public ScrollParallaxListener(ProfileFragment profileFragment, ScrollView scrollView, int maxScroll, float minScale, View scaledView, View translatedView, View pinnedView, int fadeDistance) {
        this.scrollView = scrollView;
        this.maxScroll = maxScroll;
        this.minScale = minScale;
        this.scaledView = scaledView;
        this.translatedView = translatedView;
        this.pinnedView = pinnedView;
        this.fadeDistance = fadeDistance;
    }

    @Override
    public void onScrollChanged() {
        int scrollY = this.scrollView.getScrollY();
        if (scrollY <= this.maxScroll) {
            // Linear progress from 0 to 1; for example, maxScroll 200, minScale 0.5 and scrollY
            // 100 give time 0.5 and a scale of 0.75.
            float time = ((float) scrollY) / ((float) this.maxScroll);
            float scaleVal = 1.0f - ((1.0f - this.minScale) * time);
            this.scaledView.setScaleX(scaleVal);
            this.scaledView.setScaleY(scaleVal);
            this.scaledView.setAlpha(1.0f);
            this.translatedView.setTranslationY(0.0f);
            this.pinnedView.setTranslationY((float) (-scrollY));
            return;
        }
        // Snaps to minScale once, since a fast fling can jump past maxScroll without a frame that
        // lands exactly on it.
        if (this.scaledView.getScaleX() != this.minScale) {
            this.scaledView.setScaleX(this.minScale);
            this.scaledView.setScaleY(this.minScale);
        }
        scrollY -= this.maxScroll;
        // Capped at 1; for example, fadeDistance 50 with 30 px of scroll past maxScroll gives an
        // alpha of 0.4.
        float fadeTime = Math.min(1.0f, ((float) scrollY) / ((float) this.fadeDistance));
        this.scaledView.setAlpha(1.0f - fadeTime);
        this.translatedView.setTranslationY((float) (-scrollY));
        this.pinnedView.setTranslationY((float) (-this.maxScroll));
    }
}
