/*
 * Maps string keys to animation files in two directories, one for network downloads and one for
 * other files, creating each directory on demand. writeCacheFile streams data into a file with a
 * temp name, and findCachedFile looks up the final JSON name in the network directory. cacheFile
 * and cacheFileName build the names both of them use. Every path lookup goes through getDir, so
 * merely asking for a file can create its directory.
 */
package lottie.player.core;

import android.util.Log;

import com.aghajari.rlottie.extension.AXrFileExtension;
import com.aghajari.rlottie.extension.JsonFileExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LottieCache {
    public static final String TAG;
    public File lottieDir;
    public File networkDir;

    public LottieCache(File networkDir, File lottieDir) {
        this.networkDir = networkDir;
        this.lottieDir = lottieDir;
    }

    /**
     * Only the JsonFileExtension.JSON file in the network directory counts as a hit. On a miss, files for every
     * registered extension under this key are deleted and null is returned.
     */
    public File findCachedFile(String key) {
        // Only the final, non-temp name is checked, so a file still under the .temp name that
        // writeCacheFile gives it is not a hit.
        File cacheFile = cacheFile(key, JsonFileExtension.JSON, true, false);
        if (cacheFile.exists()) {
            return cacheFile;
        }
        for (AXrFileExtension extension : LottieConfig.registry.values()) {
            File staleFile = cacheFile(key, extension, true, false);
            if (staleFile.exists()) {
                staleFile.delete();
            }
        }
        return null;
    }

    /**
     * Network names get the lottie_cache_ prefix, and every run of non-word characters in the key
     * is removed. For example, key "my anim-1" with network and temp set and an extension string
     * of ".json" gives lottie_cache_myanim1.temp.json. Keys that differ only in non-word
     * characters map to the same name.
     */
    public final String cacheFileName(String key, AXrFileExtension extension, boolean network, boolean temp) {
        StringBuilder sb = new StringBuilder();
        sb.append(network ? "lottie_cache_" : "");
        sb.append(key.replaceAll("\\W+", ""));
        sb.append(temp ? ".temp" + extension.extension : extension.extension);
        return sb.toString();
    }

    /**
     * If a plain file sits at the directory's path, it is deleted and the directory is created in
     * its place.
     */
    public final File getDir(boolean network) {
        if (network) {
            File file = this.networkDir;
            if (file.isFile()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        File file2 = this.lottieDir;
        if (file2.isFile()) {
            file2.delete();
        }
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return file2;
    }

    /**
     * Copies the stream in 1 KB chunks into a file with the temp name, and no rename to the final
     * name happens here. On failure the partial file is deleted and the error is only logged, so
     * the returned File may not exist and callers should check it. The input stream is closed in
     * every case.
     */
    public File writeCacheFile(String key, InputStream inputStream, AXrFileExtension extension, boolean network) throws IOException {
        String cacheFileName = cacheFileName(key, extension, network, true);
        File file = new File(getDir(network), cacheFileName);
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                if (file.exists()) {
                    file.delete();
                }
                Log.e(TAG, "writeCacheFile: ", e);
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            Log.e(TAG, "writeCacheFile: ", e);
        } finally {
            inputStream.close();
        }
        return file;
    }

    public File cacheFile(String key, AXrFileExtension extension, boolean network, boolean temp) {
        File dir = getDir(network);
        return new File(dir, cacheFileName(key, extension, network, temp));
    }

    static {
        TAG = "LottieCache";
    }
}
