package lottie.player.core;

import android.util.Log;

import d.a.a.g_2;
import d.a.a.m.h_2;

public final class ErrorResultListener implements h_2.a {
    public final g_2 animation;

    @Override // d.a.a.m.h_2.a
    final public void onResult(Object obj) {
        g_2 target = this.animation;
        Throwable error = (Throwable) obj;
        // A null error is not logged, but a0 is still called and receives null.
        if (error != null) {
            Log.e(g_2.n, error.toString());
        }
        g_2.i failureListener = target.a0;
        if (failureListener != null) {
            failureListener.a(target, error);
        }
    }

    public ErrorResultListener(g_2 animation) {
        this.animation = animation;
    }
}
