package lottie.player.core;

import com.aghajari.rlottie.AXrLottieDrawable;

public final class AnimationStarter implements Runnable {
    public final AXrLottieDrawable animation;

    @Override // java.lang.Runnable
    final public void run() {
        AXrLottieDrawable target = this.animation;
        // isRunning is consumed once. It is cleared before start(), so later runs call invalidateInternal() instead.
        if (target.isRunning) {
            target.isRunning = false;
            target.start();
        } else {
            target.invalidateInternal();
        }
    }

    public AnimationStarter(AXrLottieDrawable animation) {
        this.animation = animation;
    }
}
