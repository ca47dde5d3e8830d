/*
 * Holds process-wide static settings for animation loading: a default frame rate of 60, the
 * network fetcher, an extension registry and a lazily created file cache. context must be set
 * before getNetworkCache is first called, because both cache directories are created under its
 * cache dir.
 */
package lottie.player.core;

import android.content.Context;

import com.aghajari.rlottie.extension.AXrFileExtension;
import com.aghajari.rlottie.network.AXrNetworkFetcher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LottieConfig {
    public static float frameRate = 60.0f;
    public static AXrNetworkFetcher networkFetcher;
    public static volatile LottieCache cache;
    public static final Map<String, AXrFileExtension> registry = new HashMap<>();
    public static Context context;

    public static void register(AXrFileExtension extension) {
        // Keys are lower-cased extension strings, so registering another extension with the same
        // string replaces the earlier one.
        registry.put(extension.extension.toLowerCase(), extension);
    }

    public static LottieCache getNetworkCache() {
        // Uses double-checked locking. The volatile field makes a fully constructed cache visible
        // to other threads without taking the lock on later calls.
        if (cache == null) {
            synchronized (LottieCache.class) {
                if (cache == null) {
                    cache = new LottieCache(
                            new File(context.getCacheDir(), "lottie_network"),
                            new File(context.getCacheDir(), "lottie")
                    );
                }
            }
        }
        return cache;
    }

}
