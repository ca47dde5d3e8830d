/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.network.AXrLottieTask (the rlottie library is a
 * native renderer that is not served): runs a job on a background thread and hands its result,
 * or the Throwable it failed with, to the listeners on the main thread.
 */
package com.aghajari.rlottie.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Starts the job on a shared cached pool as soon as it is constructed, then posts its value or
 * thrown error to the main looper, where the matching listeners run. Listeners added after that
 * post has run are never called.
 */
public class AXrLottieTask<T> {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final List<Listener<T>> successListeners = new ArrayList<>();
    private final List<Listener<Throwable>> failureListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener<T> {
        void onResult(T result);
    }

    public AXrLottieTask(final Callable<T> job) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = job.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener<T> listener : new ArrayList<>(successListeners)) {
                                listener.onResult(value);
                            }
                        }
                    });
                } catch (final Throwable error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener<Throwable> listener : new ArrayList<>(failureListeners)) {
                                listener.onResult(error);
                            }
                        }
                    });
                }
            }
        });
    }

    public AXrLottieTask<T> addListener(Listener<T> listener) {
        successListeners.add(listener);
        return this;
    }

    public AXrLottieTask<T> addFailureListener(Listener<Throwable> listener) {
        failureListeners.add(listener);
        return this;
    }
}
