package app.channel.list;

import com.aghajari.rlottie.AXrLottieImageView;

public final class LottieStartTask implements Runnable {
    public final AXrLottieImageView view;

    public LottieStartTask(AXrLottieImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Sets s first. p is started only when it is non-null and r is true.
        view.s = true;
        d.a.a.g_2 drawable = view.p;
        if (drawable != null && view.r) {
            drawable.start();
        }
    }
}
