/*
 * The start: starts the chat server replacement in this JVM, runs the app under Robolectric from
 * its launcher through the Google sign-in to the connected main screen, and writes a PNG of that
 * window, the drawer menu open, to target/start.png.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.telronor.link.host;

import android.widget.TextView;

import com.telronor.link.MainActivity;
import com.telronor.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ChatServer server = ChatServer.start();
        MainActivity main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        TextView name = main.findViewById(R.id.menu_user_name);
        Host.waitFor(() -> name.getText().length() > 0, 10000);
        main.findViewById(R.id.btn_drawer).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File png = new File("target/start.png");
        Host.screenshot(main, png);
        server.stop();
        System.out.println("The app reached " + main.getClass().getSimpleName() + "; its window is in " + png.getAbsolutePath());
    }
}
