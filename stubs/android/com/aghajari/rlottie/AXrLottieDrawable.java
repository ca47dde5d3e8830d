/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.AXrLottieDrawable (rlottie is a native renderer
 * that is not served). It loads the animation's JSON from its URL the library's way, through
 * lottie.player.core (LottieConfig's network fetcher and cache, FileResultListener,
 * ErrorResultListener, AnimationStarter, CacheCreateTask), and draws a plain placeholder frame,
 * a solid rounded rect, once loaded. start/stop/isRunning only track state.
 */
package com.aghajari.rlottie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.aghajari.rlottie.network.AXrLottieTask;
import com.aghajari.rlottie.network.AXrNetworkFetcher;

import java.io.File;
import java.util.concurrent.Callable;

import lottie.player.core.CacheCreateTask;
import lottie.player.core.ErrorResultListener;
import lottie.player.core.FileResultListener;
import lottie.player.core.LottieConfig;

public class AXrLottieDrawable extends Drawable implements Animatable {
    public static final String TAG = "AXrLottieDrawable";
    public static final int AUTO_REPEAT_INFINITE = -1;
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public final Builder builder;
    /**
     * The size is fixed at 200 by 200 in this stub, unlike AXrLottie, whose builder lets the
     * caller set the drawable's width and height.
     */
    public final int width = 200;
    public final int height = 200;
    private final int autoRepeat;
    private final String cacheName;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] metaData = new int[3];

    public volatile boolean isRunning;
    public volatile long nativePtr;
    public OnLottieLoaderListener loaderListener;
    public Runnable cacheGenerateTask;

    public final Runnable uiRunnableCacheFinished = new Runnable() {
        @Override
        public void run() {
            cacheGenerateTask = null;
        }
    };
    private final GenerateCacheRunnable uiRunnableGenerateCache = new GenerateCacheRunnable(this);

    public interface OnLottieLoaderListener {
        void onError(AXrLottieDrawable drawable, Throwable error);
    }

    /** Queues the frame cache build (CacheCreateTask) for a loaded animation. */
    public static class GenerateCacheRunnable implements Runnable {
        public final AXrLottieDrawable animation;

        GenerateCacheRunnable(AXrLottieDrawable animation) {
            this.animation = animation;
        }

        @Override
        public void run() {
            if (animation.nativePtr != 0) {
                AXrLottieTask.EXECUTOR.execute(animation.cacheGenerateTask = new CacheCreateTask(this));
            }
        }
    }

    AXrLottieDrawable(final Builder builder) {
        this.builder = builder;
        this.autoRepeat = builder.autoRepeat;
        this.cacheName = builder.cacheName;
        paint.setColor(Color.LTGRAY);
        if (LottieConfig.networkFetcher == null) {
            LottieConfig.networkFetcher = new AXrNetworkFetcher();
        }
        final AXrNetworkFetcher fetcher = LottieConfig.networkFetcher;
        new AXrLottieTask<File>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return fetcher.fetchSync(builder.url, builder.cache);
            }
        }).addListener(new FileResultListener(this)).addFailureListener(new ErrorResultListener(this));
    }

    public void initFromFile(File file, boolean precache) {
        nativePtr = AXrLottieNative.create(file.getAbsolutePath(), width, height, metaData, precache, false);
        if (nativePtr != 0 && metaData[2] != 0) {
            uiHandler.post(uiRunnableGenerateCache);
        }
    }

    public boolean hasLoaded() {
        return nativePtr != 0;
    }

    public void invalidateInternal() {
        if (getCallback() != null) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        invalidateInternal();
    }

    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hasLoaded()) {
            return;
        }
        float radius = Math.min(getBounds().width(), getBounds().height()) / 8f;
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Two drawables for the same URL, size and repeat setting are equal, as in the library. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AXrLottieDrawable)) return false;
        AXrLottieDrawable that = (AXrLottieDrawable) o;
        return width == that.width && height == that.height && autoRepeat == that.autoRepeat
                && cacheName.equals(that.cacheName);
    }

    @Override
    public int hashCode() {
        return cacheName.hashCode();
    }

    public static Builder fromURL(String url) {
        return new Builder(url);
    }

    public static class Builder {
        final String url;
        final String cacheName;
        public boolean cache = true;
        int autoRepeat = AUTO_REPEAT_INFINITE;

        Builder(String url) {
            this.url = url;
            this.cacheName = "lottie_cache_" + url.replaceAll("\\W+", "");
        }

        public Builder setCacheEnabled(boolean enabled) {
            cache = enabled;
            return this;
        }

        public Builder setAutoRepeat(int repeatCount) {
            autoRepeat = repeatCount;
            return this;
        }

        public AXrLottieDrawable build() {
            return new AXrLottieDrawable(this);
        }
    }
}
