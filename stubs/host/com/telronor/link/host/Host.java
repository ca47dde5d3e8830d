/*
 * The host's part in running the app under Robolectric (used by the start and the tests): it
 * brings what the device would (the keystore, the app's raw sounds and the ringtone), answers the
 * Google sign-in as a person picking an account would, and waits on the main looper for the app's
 * replies.
 */
package com.telronor.link.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telronor.link.App;
import com.telronor.link.LoginActivity;
import com.telronor.link.MainActivity;
import com.telronor.link.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Host {
    private Host() {
    }

    /** Starts the launcher, taps sign-in, picks the account and returns the activity it opens. */
    public static ActivityController<MainActivity> launchAndSignIn(String email, String name) {
        AndroidKeyStoreProvider.install();
        for (Field sound : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.telronor.link/" + sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_RINGTONE_URI.toString()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Ports other than the settings' (e.g. -Dchat.port=8190 -Dmedia.port=8191) for runs side by side.
        if (System.getProperty("chat.port") != null) App.serverUrl = "ws://127.0.0.1:" + System.getProperty("chat.port") + "/";
        if (System.getProperty("media.port") != null) App.mediaUrl = "http://127.0.0.1:" + System.getProperty("media.port") + "/";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", email).putExtra("displayName", name));
        idle();
        Intent next = shadow.getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("sign-in did not open MainActivity: " + next);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * A content Uri of the app's file provider for a file, as a gallery hands one back. FileProvider
     * keeps the roots of its first use in a static cache, which an earlier test's sandbox left behind.
     */
    public static Uri contentUri(Context context, File file) {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return FileProvider.getUriForFile(context, "com.telronor.link.provider", file);
    }

    /** Signs in and waits until the server has started the session: the drawer menu is filled. */
    public static MainActivity signedIn(String email, String name) {
        MainActivity main = launchAndSignIn(email, name).get();
        TextView menuName = main.findViewById(R.id.menu_user_name);
        if (!waitFor(() -> menuName.length() > 0, 5000)) throw new IllegalStateException("no session started for " + email);
        return main;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds, for at most timeoutMillis. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
