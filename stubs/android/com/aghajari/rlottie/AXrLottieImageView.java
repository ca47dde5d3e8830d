/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.AXrLottieImageView (rlottie is a native renderer
 * that is not served): an ImageView showing an AXrLottieDrawable, which it starts and stops with
 * playAnimation/stopAnimation while attached to a window. The first one created gives
 * lottie.player.core its application context, as AXrLottie.init would.
 */
package com.aghajari.rlottie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import lottie.player.core.LottieConfig;

public class AXrLottieImageView extends ImageView {
    private AXrLottieDrawable drawable;
    private boolean attachedToWindow;
    private boolean playing;

    public AXrLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (LottieConfig.context == null) {
            LottieConfig.context = context.getApplicationContext();
        }
    }

    public AXrLottieDrawable getLottieDrawable() {
        return drawable;
    }

    @Override
    public void setImageDrawable(Drawable mDrawable) {
        if (mDrawable instanceof AXrLottieDrawable) {
            drawable = (AXrLottieDrawable) mDrawable;
            playing = drawable.isRunning();
        }
        super.setImageDrawable(mDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (drawable != null && playing) {
            drawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        if (drawable != null) {
            drawable.stop();
        }
    }

    public void playAnimation() {
        playing = true;
        if (drawable != null && attachedToWindow) {
            drawable.start();
        }
    }

    public void stopAnimation() {
        playing = false;
        if (drawable != null && attachedToWindow) {
            drawable.stop();
        }
    }
}
