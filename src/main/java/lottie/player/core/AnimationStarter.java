package lottie.player.core;

import com.aghajari.rlottie.AXrLottieDrawable;

public final class AnimationStarter implements Runnable {
    public final AXrLottieDrawable animation;

    @Override // java.lang.Runnable
    final public void run() {
        // isRunning is consumed once. It is cleared before start(), so later runs call invalidateInternal() instead.
        if (animation.isRunning) {
            animation.isRunning = false;
            animation.start();
        } else {
            animation.invalidateInternal();
        }
    }

    public AnimationStarter(AXrLottieDrawable animation) {
        this.animation = animation;
    }
}
