package lottie.player.core;

import com.aghajari.rlottie.AXrLottieDrawable;
import com.aghajari.rlottie.network.AXrLottieTask;

import java.io.File;

public final class FileResultListener implements AXrLottieTask.Listener {
    public final AXrLottieDrawable animation;

    @Override // com.aghajari.rlottie.network.AXrLottieTask.Listener
    final public void onResult(Object obj) {
        File file = (File) obj;
        // A null file or hasLoaded() returning true ends here, with nothing loaded and no start posted.
        if (file == null || animation.hasLoaded()) {
            return;
        }
        if (animation.hasLoaded()) {
            return;
        }
        animation.initFromFile(file, animation.builder.cache);
        // The start is posted through uiHandler only after initFromFile() has taken the file.
        AXrLottieDrawable.uiHandler.post(new AnimationStarter(animation));
    }

    public FileResultListener(AXrLottieDrawable animation) {
        this.animation = animation;
    }
}
