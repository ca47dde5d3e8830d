/*
 * Checks the drawer menu of an already signed-in app. tap opens the drawer from the toolbar,
 * clicks one item and asserts that the drawer closed, settling the slide both times. The tests
 * then read the intents the activity started and the latest toast. They cover payment through a
 * wallet link, logout back to the login screen, and an update download that ends in the installer.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.telronor.link.host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import app.ui.ChatClient;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MainActivity main;

    @Before
    public void signIn() {
        main = Host.signedIn("ann.lee@example.com", "Ann Lee");
    }

    /** Opens the drawer from the toolbar, taps the item and checks the drawer closed. */
    private void tap(int item) {
        main.findViewById(R.id.btn_drawer).performClick();
        settle();
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        main.findViewById(item).performClick();
        settle();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /** Runs the drawer's slide to its end, as the frames a device draws would. */
    private void settle() {
        // Advancing the looper runs queued animation steps, computeScroll carries the drawer's
        // scroller to its end, and the final idle runs callbacks queued by the open or close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.drawerLayout.computeScroll();
        Host.idle();
    }

    @Test
    public void paymentStartsTheWalletAppOrSaysItIsMissing() {
        tap(R.id.menu_payment);
        Intent pay = shadowOf(main).getNextStartedActivity();
        // The whole link is compared, including the contract and recipient addresses, so any
        // change to its format breaks this.
        assertEquals("ethereum:" + App.contractAddress + "@11155111/transfer?address=" + App.recipientAddress + "&uint256=1000000000000000000", pay.getDataString());
        // With this set, Robolectric fails intents that no activity resolves, so the second tap
        // takes the no-wallet path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.menu_payment);
        assertEquals("Wallet not found - MetaMask", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSignsOutAndOpensTheLoginScreenWhereSigningInReconnects() {
        ChatClient first = App.client;
        tap(R.id.menu_logout);
        // The client closes asynchronously, so the test waits for it.
        assertTrue(Host.waitFor(() -> first.isClosed(), 5000));
        assertEquals(null, GoogleSignIn.getLastSignedInAccount(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        // Signing in again must create a new client instead of reusing the closed one.
        assertTrue(Host.waitFor(() -> App.client != first && App.client.isOpen() && App.loggedIn, 5000));
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstallerOnceDone() throws Exception {
        // Without install permission, the completion first opens the unknown-sources settings and
        // then the installer, and getNextStartedActivity returns them in that order.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", downloadUpdate(0).getAction());
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // This manager allows everything except exit, which it turns into an exception that
        // carries the status. The test can then check the exit status of 0 and keep running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            downloadUpdate(1);
            fail("the app should quit for the installer");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk reaches the installer as a content URI from the app's provider.
        assertEquals("content://com.telronor.link.provider/downloads/update.apk", install.getDataString());
        assertTrue(main.isFinishing());
    }

    /** Taps Update, plays the DownloadManager fetching the file and returns what its completion started. */
    private Intent downloadUpdate(long id) throws Exception {
        tap(R.id.menu_update);
        // The id must follow the order of requests in this test: 0 for the first update tap and 1
        // for the second.
        DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals(Uri.parse(App.updateUrl), shadowOf(request).getUri());
        // Writes one byte at the requested destination so a file exists when the completion
        // arrives.
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), new byte[]{1});
        // The broadcast carries the id so the app's receiver can match it to its request.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
