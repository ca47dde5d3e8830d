package lottie.player.core;

import d.a.a.g_2;

public final class AnimationStarter implements Runnable {
    public final g_2 animation;

    @Override // java.lang.Runnable
    final public void run() {
        g_2 target = this.animation;
        // V is consumed once. It is cleared before start(), so later runs call h() instead.
        if (target.V) {
            target.V = false;
            target.start();
        } else {
            target.h();
        }
    }

    public AnimationStarter(g_2 animation) {
        this.animation = animation;
    }
}
