/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.network.AXrNetworkFetcher (the rlottie library is
 * a native renderer that is not served). Fetches an animation's JSON over HTTP into the network
 * cache of lottie.player.core (LottieConfig.getNetworkCache()) and returns the cached file; with
 * cache on, a file already cached for the URL is returned without a download. Fetches run one at a
 * time, so two views loading the same URL don't write the same temp file at once.
 */
package com.aghajari.rlottie.network;

import com.aghajari.rlottie.extension.JsonFileExtension;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import lottie.player.core.LottieCache;
import lottie.player.core.LottieConfig;

public class AXrNetworkFetcher {

    public File fetchSync(String url, boolean cache) throws IOException {
        synchronized (AXrNetworkFetcher.class) {
            return fetch(url, cache);
        }
    }

    private File fetch(String url, boolean cache) throws IOException {
        LottieCache cacheManager = LottieConfig.getNetworkCache();
        if (cache) {
            File cached = cacheManager.findCachedFile(url);
            if (cached != null) {
                return cached;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("Unable to fetch " + url + ": HTTP " + connection.getResponseCode());
            }
            File temp = cacheManager.writeCacheFile(url, connection.getInputStream(), JsonFileExtension.JSON, true);
            File file = cacheManager.cacheFile(url, JsonFileExtension.JSON, true, false);
            if (!temp.exists() || !temp.renameTo(file)) {
                throw new IOException("Unable to cache " + url);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
