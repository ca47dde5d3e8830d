/*
 * Keeps one shared video playback at a time, along with the views of the item showing it. It also
 * offers helpers for videos: reading a content URI as Base64, reading its display aspect ratio,
 * and checking a 5 MB size limit. play() replaces any current playback with a new MediaPlayer and
 * hands loading to VideoLoader. VideoPreparedListener then attaches the texture's surface and
 * starts playback, and stop() releases the player and restores the item's placeholder views.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoPlayer {
    public static VideoPlayer instance;
    public TextureView texture;
    public View loadingView;
    public View thumbnailView;
    public MediaPlayer player;
    public String path;

    /**
     * Reads the whole stream into memory in 8 KB chunks and returns it as Base64 without line
     * breaks. Any exception, including the one raised by a null stream from the resolver, is
     * logged and gives null.
     */
    public String readAsBase64(Context context, Uri uri) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    byteArrayOutputStream.close();
                } catch (IOException ignored) {
                }
                return encoded;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    byteArrayOutputStream.close();
                } catch (IOException ignored) {
                }
                return null;
            }
        } catch (Throwable th) {
            // A Throwable that the inner catch does not handle still closes both streams before it
            // is rethrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (IOException ignored) {
            }
            throw th;
        }
    }

    /**
     * Returns displayed width over height. A rotation of 90 or 270 swaps the two, so 1920×1080
     * with rotation 90 gives 0.5625. Missing or unparsable metadata, or a failing source, gives
     * 1.0.
     */
    public float getAspectRatio(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                String widthString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                float width = Float.parseFloat(widthString);
                float height = Float.parseFloat(heightString);
                int rotation = Integer.parseInt(rotationString);
                return (rotation == 90 || rotation == 270) ? height / width : width / height;
            } catch (Exception e) {
                e.printStackTrace();
                return 1.0f;
            }
        } finally {
            try {
                // The retriever is released on every path, including the early returns.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Returns true when the file is larger than 5 MB or its size cannot be determined. */
    public boolean isOverSizeLimit(Context context, Uri uri) {
        AssetFileDescriptor descriptor = null;
        try {
            try {
                descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (descriptor == null) {
                    return true;
                }
                long length = descriptor.getLength();
                descriptor.close();
                // 5242880 bytes is 5 × 1024 × 1024, so a file of exactly that size passes and one
                // byte more does not.
                if (length > 5242880) {
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                    return true;
                }
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
                // Any failure to open or measure the file counts as over the limit.
                return true;
            }
        } catch (Throwable th) {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    public void play(String path, TextureView textureView, View loadingView, View thumbnailView) {
        // Calling play again for the path that is playing works as a toggle and stops it. While
        // the same path is still preparing, isPlaying() is false, so the call restarts it instead.
        if (path.equals(this.path) && this.player != null && this.player.isPlaying()) {
            stop();
            return;
        }
        // The previous item is stopped before its views are replaced, so its thumbnail and loading
        // views come back and its texture is hidden.
        stop();
        this.path = path;
        this.texture = textureView;
        this.loadingView = loadingView;
        this.thumbnailView = thumbnailView;
        this.player = new MediaPlayer();
        final VideoLoader videoLoader = new VideoLoader(this, path, textureView);
        // VideoPreparedListener later needs the texture's SurfaceTexture, so loading waits for the
        // texture when it is not yet available.
        if (textureView.isAvailable()) {
            videoLoader.run();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
                    videoLoader.run();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning true lets the view release its SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
        }
        // The texture is made visible at once, while the loading view stays until preparation
        // finishes.
        textureView.setVisibility(View.VISIBLE);
    }

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        // play() sets all three views together, so a set loading view means the others are set
        // too. INVISIBLE keeps the texture's layout space.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.thumbnailView.setVisibility(View.VISIBLE);
            this.texture.setVisibility(View.INVISIBLE);
        }
        // Clearing the path makes the next play() of the same clip start again rather than toggle.
        this.path = null;
    }


}
