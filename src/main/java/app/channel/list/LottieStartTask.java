package app.channel.list;

import com.aghajari.rlottie.AXrLottieImageView;

public final class LottieStartTask implements Runnable {
    public final AXrLottieImageView view;

    public LottieStartTask(AXrLottieImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Marks the view as playing. Its drawable is started only when it is set and the view is
        // attached.
        view.playAnimation();
    }
}
