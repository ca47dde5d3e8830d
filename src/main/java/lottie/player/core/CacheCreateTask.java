package lottie.player.core;

import com.aghajari.rlottie.AXrLottieNative;

import d.a.a.g_2;

public final class CacheCreateTask implements Runnable {
    public final g_2.d loader;

    @Override // java.lang.Runnable
    final public void run() {
        g_2.d loader = this.loader;
        g_2 animation = loader.animation;
        // When G is null, no cache is built and f0 is never posted.
        if (animation.G != null) {
            AXrLottieNative.createCache(animation.X, animation.r, animation.s);
            g_2.o.post(loader.animation.f0);
        }
    }

    public CacheCreateTask(g_2.d loader) {
        this.loader = loader;
    }
}
