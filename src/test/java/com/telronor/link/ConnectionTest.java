/*
 * Drives the app against the server from ServerRule and checks three connection paths. The first
 * is that signing in fills the drawer menu. The second is that a message sent while its recipient
 * is offline is delivered and stored when that account signs in. The third is that losing and
 * regaining the network makes the app open a new client.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.TextView;

import com.telronor.link.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.ChatDatabaseHelper;
import app.ui.ChatClient;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void signInReachesTheServerAndFillsTheMenu() {
        MainActivity main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        TextView name = main.findViewById(R.id.menu_user_name);
        // The name arrives only after the server answers, so the test waits for non-empty text
        // before comparing it.
        assertTrue(Host.waitFor(() -> name.getText().length() > 0, 5000));
        assertEquals("Ann Lee", name.getText().toString());
        assertEquals("ann.lee@example.com", ((TextView) main.findViewById(R.id.menu_user_login)).getText().toString());
        assertEquals(1f, main.drawerLayout.getAlpha(), 0f);
        assertTrue(App.loggedIn);
    }

    @Test
    public void aMessageSentWhileAwayArrivesWithTheLostMessagesAndIsStored() throws Exception {
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        // Closing the recipient's socket first means the message is sent while that account is
        // offline.
        ann.closeBlocking();
        Peer bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        bob.sendEvent("MESSAGE_SEND", "uuid", ann.uuid, "message", "hello Ann", "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", false, "language", "EN");
        // Waiting for the MESSAGE_SEND reply makes sure the server took the message before the app
        // signs in.
        bob.next("MESSAGE_SEND");

        Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        assertTrue(Host.waitFor(() -> App.contactList.contacts.stream().anyMatch(c -> c.id.equals(bob.uuid) && c.incoming == 1), 5000));
        SQLiteDatabase db = new ChatDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The row is keyed by sender uuid and by the recipient's uuid as session, and its content
        // is Base64, so it is decoded before being compared.
        try (Cursor row = db.rawQuery("SELECT content FROM messages WHERE contact_uuid = ? AND session_uuid = ?", new String[]{bob.uuid, ann.uuid})) {
            assertTrue(row.moveToFirst());
            assertEquals("hello Ann", new String(Base64.decode(row.getString(0), Base64.DEFAULT)));
        }
        bob.closeBlocking();
    }

    @Test
    public void theClientReconnectsWhenTheNetworkComesBack() throws Exception {
        Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        assertTrue(Host.waitFor(() -> App.client.isOpen(), 5000));
        ChatClient first = App.client;
        // Takes the first network callback the app registered, so this test needs one registered
        // by sign-in.
        ConnectivityManager.NetworkCallback callback = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        callback.onLost(null);
        // The old client is closed by hand after onLost, so onAvailable finds it closed and the
        // test can then require a different, open client.
        first.closeBlocking();
        callback.onAvailable(null);
        assertTrue(Host.waitFor(() -> App.client != first && App.client.isOpen() && App.sessionUuid.length() > 0, 5000));
        assertNotSame(first, App.client);
    }
}
