/*
 * The start: runs the app under Robolectric from its launcher through the Google sign-in to the
 * main screen, and writes a PNG of that window to target/start.png.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.telronor.link.host;

import com.telronor.link.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        Host.waitFor(() -> main.drawerLayout.getAlpha() == 1f, 5000);
        File png = new File("target/start.png");
        Host.screenshot(main, png);
        System.out.println("The app reached " + main.getClass().getSimpleName() + "; its window is in " + png.getAbsolutePath());
    }
}
