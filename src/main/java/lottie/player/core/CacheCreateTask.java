/*
 * Builds the native frame cache of the drawable reached through loader, then notifies the UI
 * thread.
 */
package lottie.player.core;

import com.aghajari.rlottie.AXrLottieDrawable;
import com.aghajari.rlottie.AXrLottieNative;

public final class CacheCreateTask implements Runnable {
    public final AXrLottieDrawable.GenerateCacheRunnable loader;

    @Override // java.lang.Runnable
    final public void run() {
        AXrLottieDrawable animation = loader.animation;
        // When cacheGenerateTask is null, no cache is built and uiRunnableCacheFinished is never posted.
        if (animation.cacheGenerateTask != null) {
            // Runs synchronously, so uiRunnableCacheFinished is posted only after the native cache
            // exists for the drawable's current width and height.
            AXrLottieNative.createCache(animation.nativePtr, animation.width, animation.height);
            AXrLottieDrawable.uiHandler.post(loader.animation.uiRunnableCacheFinished);
        }
    }

    public CacheCreateTask(AXrLottieDrawable.GenerateCacheRunnable loader) {
        this.loader = loader;
    }
}
