/*
 * Robolectric tests of how MyFcmService turns a chat push into a notification and ring, and what
 * tapping that notification does, each against the fresh chat server of a ServerRule. push(Map)
 * builds a RemoteMessage from the data map and runs onMessageReceived on a thread of its own. It
 * waits for that thread to end, then reads the posted notification under the id
 * Objects.hashCode(input_uuid). Each MediaPlayer the app creates is recorded through the create
 * listener set in start(), so a test can check whether a push rang and with which sound.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import com.telronor.link.host.Host;
import com.telronor.link.services.MyFcmService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Starts a chat server before each test; afterwards it closes App.client and stops the server.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void start() {
        // Shadows are appended in creation order, so players.get(0) is the ring of the first push
        // in a test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Delivers what the server pushes for a chat message, off the main thread as FCM does. */
    private Notification push(String sender, String name, String toName, String toMail) throws Exception {
        // The sender's uuid fills both input_uuid and output_uuid, so the notification id comes
        // from the sender.
        return push(Map.of("title", name, "toUserName", toName, "input_uuid", sender, "output_uuid", sender, "toUserMail", toMail));
    }

    private Notification push(Map<String, String> data) throws Exception {
        // Clearing first means a null result shows that this push posted nothing under the id, not
        // that an earlier notification went away.
        manager.cancelAll();
        MyFcmService service = Robolectric.setupService(MyFcmService.class);
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        // Fails the test unless the service thread has finished within 10 seconds.
        assertTrue(Host.waitFor(() -> !fcm.isAlive(), 10000));
        // With no input_uuid, Objects.hashCode(null) is 0, so the lookup then uses id 0.
        return shadowOf(manager).getNotification(Objects.hashCode(data.get("input_uuid")));
    }

    @Test
    public void aPushRingsAndShowsTheSenderUnlessItsChatIsOpen() throws Exception {
        // Bob sets a 6 by 4 PNG avatar before Ann signs in; the bitmap width checked below shows
        // it became the sender icon.
        Peer bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        bob.sendEvent("SET_USER_AVATAR", "base64", Base64.getEncoder().encodeToString(png.toByteArray()));
        bob.next("SET_USER_AVATAR");
        MainActivity main = Host.signedIn("ann.lee@example.com", "Ann Lee");

        Notification shown = push(bob.uuid, "Bob Stone", "Ann Lee", "ann.lee@example.com");
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown);
        assertEquals("Bob Stone", style.getUser().getName());
        assertEquals(bob.uuid, style.getUser().getKey());
        // The message text is an arrow and a space followed by the recipient's name taken from
        // toUserName.
        assertEquals("➤ Ann Lee", style.getMessages().get(0).getText());
        assertEquals(6, ((BitmapDrawable) style.getUser().getIcon().loadDrawable(app)).getBitmap().getWidth());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals(R.raw.icq_income, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A random uuid that no peer has, so this sender has no avatar and the icon is null.
        String noAvatar = UUID.randomUUID().toString();
        NotificationCompat.MessagingStyle plain = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(push(noAvatar, "Eve", "Ann Lee", "ann.lee@example.com"));
        assertEquals("Eve", plain.getUser().getName());
        assertNull(plain.getUser().getIcon());

        // Bob adds Ann, his row appears in her contact list, and clicking it opens his chat.
        bob.sendEvent("ADD_CONTACT", "uuid", App.sessionUuid, "type", 0);
        ListView list = (ListView) App.contactList.getView();
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        // While Bob's chat is open, a push from him posts no notification.
        assertNull(push(bob.uuid, "Bob Stone", "Ann Lee", "ann.lee@example.com"));
        // Only the first two pushes created players, so the suppressed push did not ring either.
        assertEquals(2, players.size());
        // Without input_uuid this is read back under id 0; it checks that a push from a chat that
        // is not open is still shown.
        assertNotNull(push(Map.of("title", "Eve", "toUserName", "Ann Lee", "output_uuid", noAvatar, "toUserMail", "ann.lee@example.com")));
        bob.closeBlocking();
    }

    @Test
    public void aTapRestartsForTheSignedInAccountSwitchesToAnotherKnownOneAndIgnoresAnUnknownOne() throws Exception {
        Map<String, String> uuids = new HashMap<>();
        Host.signedIn("bob.stone@example.com", "Bob Stone").findViewById(R.id.menu_logout).performClick();
        uuids.put("Bob Stone", App.sessionUuid);
        Host.idle();
        Host.signedIn("ann.lee@example.com", "Ann Lee");
        uuids.put("Ann Lee", App.sessionUuid);
        String sender = UUID.randomUUID().toString(), other = UUID.randomUUID().toString();
        for (String mail : new String[]{"ann.lee@example.com", "bob.stone@example.com", "eve.unknown@example.com"}) {
            // Clearing means getNextStartedActivity returns only an activity that this tap
            // started.
            shadowOf(app).clearNextStartedActivities();
            PendingIntent tap = push(sender, "Carl", "Someone", mail).contentIntent;
            push(other, "Dan", "Someone", "eve.unknown@example.com"); // a later push for another chat leaves this tap's account
            tap.send();
            Host.idle();
            Intent restart = shadowOf(app).getNextStartedActivity();
            if (mail.startsWith("eve")) {
                assertNull(restart);
                // For an account the app does not know, the tap starts nothing and only logs this
                // message under the MYNOTIC tag.
                assertEquals("ОШИБКА", ShadowLog.getLogsForTag("MYNOTIC").get(ShadowLog.getLogsForTag("MYNOTIC").size() - 1).msg);
            } else {
                assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
                // Masking tests that the flag is set, whatever other flags the intent carries.
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
                assertEquals(mail, GoogleSignIn.getLastSignedInAccount(app).getEmail());
                Robolectric.buildActivity(LoginActivity.class, restart).setup();
                // LoginActivity's setup starts MainActivity; the test builds that activity from
                // the started intent.
                MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
                String name = mail.startsWith("ann") ? "Ann Lee" : "Bob Stone";
                TextView menuName = main.findViewById(R.id.menu_user_name);
                // The screen is ready once the menu shows the account's name and the drawer is
                // fully opaque.
                assertTrue(Host.waitFor(() -> menuName.getText().toString().equals(name) && main.drawerLayout.getAlpha() == 1f, 5000));
                // A restart into an account brings back the session uuid recorded when that
                // account first signed in.
                assertEquals(uuids.get(name), App.sessionUuid);
            }
        }
    }
}
