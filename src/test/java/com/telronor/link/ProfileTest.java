/*
 * Tests the profile screen of a signed-in account. It covers the shown fields, the server check on
 * the login when that field loses focus, and the rules for saving. It also covers the camera
 * avatar upload and copying the wallet values. openProfile clicks the menu item and waits for a
 * ProfileFragment to fill the container. It then advances the looper a second so the fields are
 * filled before tests read them through text or the fragment's view fields.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telronor.link.host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import java.util.concurrent.TimeUnit;

import app.channel.view.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MainActivity main;

    @Before
    public void signIn() {
        main = Host.signedIn("ann.lee@example.com", "Ann Lee");
    }

    private ProfileFragment openProfile() {
        main.findViewById(R.id.menu_profile).performClick();
        assertTrue(Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment, 5000));
        // Runs delayed work so the fragment's fields are filled before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (ProfileFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(ProfileFragment profile, int id) {
        return ((TextView) profile.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensOnesOwnProfileAndItsCloseButtonSlidesItOut() {
        ProfileFragment profile = openProfile();
        assertEquals("Ann Lee", text(profile, R.id.avatar_name));
        // The expected login is the part of the email before the @.
        assertEquals("ann.lee", text(profile, R.id.avatar_login));
        assertEquals("ann.lee@example.com", text(profile, R.id.avatar_email));
        assertEquals(App.wallet, text(profile, R.id.avatar_wallet));
        assertEquals(App.contractAddress, text(profile, R.id.avatar_wallet_contract));
        profile.rootView.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Closing the profile leaves the container empty.
        assertEquals(null, main.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void theProfileShowsTheWalletsBalanceOnTheServer() throws Exception {
        // Credits this uuid on the server before opening, so the balance shows as "12.5 Coins".
        server.credit(App.sessionUuid, "12.5");
        ProfileFragment profile = openProfile();
        assertTrue(Host.waitFor(() -> text(profile, R.id.avatar_wallet_balance).equals("12.5 Coins"), 5000));
    }

    @Test
    public void leavingTheLoginFieldMarksALoginAnotherAccountHolds() throws Exception {
        Peer bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        ProfileFragment profile = openProfile();
        TextView login = profile.loginView, name = profile.nameView;
        login.requestFocus();
        // The padded, capitalised login must still clash with the other account's, so spaces and
        // case must not matter to the check.
        login.setText(" Bob.Stone ");
        // Moving focus away from the login field starts the check, and the error arrives
        // asynchronously.
        name.requestFocus();
        assertTrue(Host.waitFor(() -> "login used".equals(String.valueOf(login.getError())), 5000));
        login.requestFocus();
        login.setText("ann.free");
        name.requestFocus();
        assertTrue(Host.waitFor(() -> login.getError() == null, 5000));
        bob.closeBlocking();
    }

    @Test
    public void savingNeedsAFreeLoginAndANameOfSixAndTheServerKeepsTheProfile() {
        ProfileFragment profile = openProfile();
        // Save refuses while the login field carries an error, whatever its text.
        profile.loginView.setError("login used");
        profile.rootView.findViewById(R.id.btn_save).performClick();
        assertEquals("login error", ShadowToast.getTextOfLatestToast());
        profile.loginView.setError(null);
        // "Ann L" has five characters, one short of the six required.
        profile.nameView.setText("Ann L");
        profile.rootView.findViewById(R.id.btn_save).performClick();
        assertEquals("min user name 6 chars", ShadowToast.getTextOfLatestToast());
        profile.nameView.setText("Ann Lee-Smith");
        profile.loginView.setText("annls");
        profile.bioView.setText("Painter");
        profile.countryView.setText("Norway");
        profile.cityView.setText("Oslo");
        profile.zipcodeView.setText("0150");
        profile.rootView.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.waitFor(() -> "DONE".equals(ShadowToast.getTextOfLatestToast()), 5000));
        profile.rootView.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProfileFragment again = openProfile();
        // A freshly opened profile must show all six saved values, joined with spaces.
        assertEquals("Ann Lee-Smith annls Painter Norway Oslo 0150", String.join(" ", text(again, R.id.avatar_name), text(again, R.id.avatar_login),
                text(again, R.id.avatar_bio), text(again, R.id.avatar_country), text(again, R.id.avatar_city), text(again, R.id.avatar_zipcode)));
    }

    @Test
    public void thePhotoTakenWithTheFrontCameraBecomesTheAvatarOnTheServer() throws Exception {
        // Granted up front so tapping the photo opens the camera layer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileFragment profile = openProfile();
        ImageView photo = profile.rootView.findViewById(R.id.profile_image);
        photo.performClick();
        View layer = profile.rootView.findViewById(R.id.fullscreen_camera_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        profile.rootView.findViewById(R.id.camera_preview).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        // Tapping the preview takes the picture, which the test expects to be 250 pixels wide.
        assertEquals(250, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertTrue(Host.waitFor(() -> "DONE".equals(ShadowToast.getTextOfLatestToast()), 5000));
        HttpURLConnection avatar = (HttpURLConnection) new URL(App.mediaUrl + "web/content/media/" + App.sessionUuid + "/userImage.jpg").openConnection();
        // A 200 answer at the account's media path shows the upload reached the server.
        assertEquals(200, avatar.getResponseCode());
    }

    @Test
    public void tappingTheWalletOrTheContractCopiesIt() {
        ProfileFragment profile = openProfile();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        profile.walletView.performClick();
        // Each tap replaces the clipboard's primary clip with the value shown.
        assertEquals(App.wallet, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        profile.walletContractView.performClick();
        assertEquals(App.contractAddress, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
