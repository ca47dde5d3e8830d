/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.AXrLottieNative, the JNI bridge to the native
 * rlottie renderer (a native library that is not served and cannot load on the JVM). It renders
 * nothing: create reads the animation's JSON for its frame count and frame rate and hands out a
 * handle; there are no rendered frames to cache.
 */
package com.aghajari.rlottie;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

public class AXrLottieNative {
    private static final AtomicLong handles = new AtomicLong();

    /**
     * Fills metaData with {frame count, frame rate, 1 if a frame cache is still to be built} and
     * returns a handle, or 0 when the file is not a readable Lottie JSON.
     */
    public static long create(String src, int w, int h, int[] metaData, boolean precache, boolean limitFps) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(src).toPath()), StandardCharsets.UTF_8));
            metaData[0] = (int) (json.getDouble("op") - json.optDouble("ip", 0));
            metaData[1] = (int) json.getDouble("fr");
            metaData[2] = precache ? 1 : 0;
            return handles.incrementAndGet();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The native library renders every frame into a cache here; the placeholder has none. */
    public static void createCache(long ptr, int w, int h) {
    }
}
