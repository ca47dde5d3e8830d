/*
 * Handles a failed animation load: the throwable is logged under the drawable's tag and forwarded
 * to the drawable's loaderListener when one is set.
 */
package lottie.player.core;

import android.util.Log;

import com.aghajari.rlottie.AXrLottieDrawable;
import com.aghajari.rlottie.network.AXrLottieTask;

public final class ErrorResultListener implements AXrLottieTask.Listener {
    public final AXrLottieDrawable animation;

    @Override // com.aghajari.rlottie.network.AXrLottieTask.Listener
    final public void onResult(Object obj) {
        // The task result must be a Throwable or null, because any other type throws
        // ClassCastException here.
        Throwable error = (Throwable) obj;
        // A null error is not logged, but loaderListener is still called and receives null.
        if (error != null) {
            Log.e(AXrLottieDrawable.TAG, error.toString());
        }
        AXrLottieDrawable.OnLottieLoaderListener failureListener = animation.loaderListener;
        if (failureListener != null) {
            failureListener.onError(animation, error);
        }
    }

    public ErrorResultListener(AXrLottieDrawable animation) {
        this.animation = animation;
    }
}
