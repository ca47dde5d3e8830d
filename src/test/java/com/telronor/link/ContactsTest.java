/*
 * Exercises the contact list of a signed-in app against the server. annsContacts first uses Peer
 * sockets to build the account's contacts while that account is offline. These are an owned
 * channel, an accepted friend, a pending request and up to two joined channels of another user.
 * signIn then launches the app and waits for the exact row count that setup implies. The row
 * helpers find rows by title prefix after idling, and tap, longPress and remove drive the list and
 * its control bar as a user would. The tests then check colours, icons, the selection's buttons
 * and what the server reports afterwards.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.telronor.link.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.channel.view.ChannelFragment;
import app.channel.view.ChatFragment;
import app.chat.InitialsDrawable;

/** The contact list: rows, a tap, the selection and its control bar (approve, remove). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Set by signIn, which every helper below needs to have run.
     */
    private MainActivity main;
    private ListView list;

    /**
     * rows must equal what the test's setup created: annsContacts(0) yields three rows (own
     * channel, friend, pending request), and annsContacts(2) yields five.
     */
    private void signIn(int rows) {
        main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        list = (ListView) App.contactList.getView();
        TextView me = main.findViewById(R.id.menu_user_name);
        // Waiting on both the menu name and the row count makes sure the session and the list have
        // loaded before any row is read.
        assertTrue(Host.waitFor(() -> me.length() > 0 && list.getChildCount() == rows, 5000));
    }

    static Peer peer(String first) throws Exception {
        return Peer.signIn(first.toLowerCase() + "@example.com", first + " Doe");
    }

    /** The row whose title starts with name. */
    private View row(String name) {
        // Idling first lays out pending list changes. Prefix matching lets "Carl" find the "Carl
        // Doe" row, and only visible children are searched.
        Host.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_title)).getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private boolean shows(String name, int icon) {
        return row(name).findViewById(icon).getVisibility() == View.VISIBLE;
    }

    private int colour(String name) {
        return ((TextView) row(name).findViewById(R.id.item_title)).getCurrentTextColor();
    }

    private void tap(String name) {
        View row = row(name);
        // Converts the child view to its adapter position so the item listener gets the position
        // and id it expects.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, at);
    }

    private void longPress(String name) {
        View row = row(name);
        int at = list.getPositionForView(row);
        // Calls the long-click listener directly rather than simulating a touch, then idles so the
        // selection and control bar update.
        list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
        Host.idle();
    }

    private View button(int id) {
        return main.findViewById(id);
    }

    /**
     * Filled by annsContacts with the uuids of the second user's channels; it has two slots, so n
     * may be at most 2.
     */
    private final String[] bobChannels = new String[2];
    /**
     * Kept from the setup socket so events can still target the account after that socket closes.
     */
    private String annUuid;

    /** Ann owns a channel, has Carl as a friend, Bob's request and n of Bob's channels; she is away meanwhile. */
    private Peer[] annsContacts(int n) throws Exception {
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        annUuid = ann.uuid;
        // Created with vip 1, which the tests expect to show as the vip icon on this channel's
        // row.
        ann.sendEvent("CREATE_CHANNEL", "name", "Ann news", "desc", "", "pseudo", "annnews", "vip", 1);
        ann.next("CREATE_CHANNEL");
        Peer bob = peer("Bob"), carl = peer("Carl");
        for (int i = 0; i < n; i++) {
            bob.sendEvent("CREATE_CHANNEL", "name", "Bob talk " + i, "desc", "", "pseudo", "bobtalk" + i, "vip", 0);
            // Stores the new channel's uuid and adds it as a type 1 contact in one statement; the
            // friend requests below use type 0.
            ann.sendEvent("ADD_CONTACT", "uuid", bobChannels[i] = bob.next("CREATE_CHANNEL").getString("uuid"), "type", 1);
            ann.next("ADD_CONTACT");
        }
        // No reply is awaited and the request is never accepted, so it stays pending and appears
        // as an unapproved row.
        bob.sendEvent("ADD_CONTACT", "uuid", ann.uuid, "type", 0);
        carl.sendEvent("ADD_CONTACT", "uuid", ann.uuid, "type", 0);
        carl.next("ADD_CONTACT");
        ann.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", carl.uuid);
        ann.next("ACCEPT_FRIEND_REQUEST");
        // Leaving the account offline means the app's own sign-in later receives everything built
        // here.
        ann.closeBlocking();
        return new Peer[]{bob, carl};
    }

    @Test
    public void theRowsShowUsersAndChannelsAndATapOpensTheChatOrTheChannel() throws Exception {
        Peer carl = annsContacts(0)[1];
        carl.sendEvent("MESSAGE_SEND", "uuid", annUuid, "message", "hi", "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", false, "language", "EN");
        carl.next("MESSAGE_SEND");
        signIn(3);
        // The test expects blue for an approved friend, light gray for a pending request and dark
        // blue for an own channel.
        assertEquals(Color.BLUE, colour("Carl"));
        assertEquals(Color.LTGRAY, colour("Bob Doe"));
        assertEquals(Color.parseColor("#1A237E"), colour("Ann news"));
        assertTrue(shows("Ann news", R.id.vip_icon) && shows("Ann news", R.id.my_icon) && !shows("Carl", R.id.vip_icon));
        assertEquals(App.mediaUrl + "web/content/media/" + carl.uuid + "/userImage.jpg?n=0", row("Carl").findViewById(R.id.item_icon).getTag());
        assertTrue(((ImageView) row("Ann news").findViewById(R.id.item_icon)).getDrawable() instanceof InitialsDrawable);
        assertEquals("@annnews", ((TextView) row("Ann news").findViewById(R.id.item_subtitle)).getText().toString());
        // The incoming marker depends on the offline message reaching the list, so it is awaited.
        assertTrue(Host.waitFor(() -> shows("Carl", R.id.incom_icon), 5000));

        tap("Carl");
        Host.idle();
        // Opening the chat clears the incoming marker on that row.
        assertTrue(!shows("Carl", R.id.incom_icon));
        ChatFragment chat = (ChatFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Carl Doe", ((TextView) chat.getView().findViewById(R.id.chat_user_name)).getText().toString());
        tap("Ann news");
        Host.idle();
        ChannelFragment channel = (ChannelFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(Host.waitFor(() -> "Ann news".equals(channel.channelNameView.getText().toString()), 5000));
    }

    @Test
    public void aLongPressSelectsOneContactWithItsButtonsAndASecondOneDeselects() throws Exception {
        annsContacts(0);
        signIn(3);
        longPress("Bob Doe");
        assertTrue(shows("Bob Doe", R.id.checked_icon));
        assertEquals(View.VISIBLE, button(R.id.layout_contact_control).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_user_approve).getVisibility());
        // A pending request offers approve and hides edit; an own channel shows the reverse.
        assertEquals(View.GONE, button(R.id.btn_user_edit).getVisibility());
        longPress("Ann news");
        // Only one row is checked at a time, so pressing another row moves the selection.
        assertTrue(shows("Ann news", R.id.checked_icon) && !shows("Bob Doe", R.id.checked_icon));
        assertEquals(View.GONE, button(R.id.btn_user_approve).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_user_edit).getVisibility());
        longPress("Ann news");
        assertTrue(!shows("Ann news", R.id.checked_icon));
        // The bar hides after a delay, so the looper is advanced a second before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, button(R.id.layout_contact_control).getVisibility());
    }

    @Test
    public void aFriendRequestArrivesIsApprovedAndAStatusPushResetsTheRow() throws Exception {
        Peer carl = annsContacts(0)[1];
        signIn(3);
        Peer dan = peer("Dan");
        // The request arrives live while the list is shown, which makes a fourth row.
        dan.sendEvent("ADD_CONTACT", "uuid", App.sessionUuid, "type", 0);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 4, 5000));
        longPress("Dan Doe");
        button(R.id.btn_user_approve).performClick();
        assertTrue(Host.waitFor(() -> "Approved".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Color.BLUE, colour("Dan Doe"));
        assertTrue(!shows("Dan Doe", R.id.checked_icon));
        // The requester must receive FRIEND_APPROVED, which shows the approval reached the server.
        dan.next("FRIEND_APPROVED");
        dan.closeBlocking();

        // A friend since before the sign-in unfriends and asks again while another row is selected.
        longPress("Ann news");
        // Both events are sent without waiting. The row turning gray means the former friend is a
        // pending request again, and the count staying at four shows the row changed in place.
        carl.sendEvent("DELETE_FRIEND", "uuid", annUuid, "is_bot", 0);
        carl.sendEvent("ADD_CONTACT", "uuid", annUuid, "type", 0);
        assertTrue(Host.waitFor(() -> colour("Carl Doe") == Color.LTGRAY, 5000));
        assertEquals(4, list.getChildCount());
        // The channel selected before the push is still selected, so the confirmation names it and
        // not the row that just changed.
        button(R.id.btn_user_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Ann news", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.dismiss();
        longPress("Carl Doe");
        assertEquals(View.VISIBLE, button(R.id.btn_user_approve).getVisibility());
    }

    /**
     * Selects the row, presses remove, checks that the dialog names exactly that row, then
     * confirms it.
     */
    private void remove(String name) {
        longPress(name);
        button(R.id.btn_user_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(name, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void removeDeletesAFriendOrAnOwnChannelLeavesAnotherOrIsNotAllowed() throws Exception {
        Peer bob = annsContacts(2)[0];
        signIn(5);
        remove("Carl Doe");
        assertTrue(Host.waitFor(() -> "SUCCESS".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 4, 5000));
        // Removing an own channel deletes it on the server, so another account's search for it
        // returns nothing.
        remove("Ann news");
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3, 5000));
        bob.sendEvent("SEARCH_CHANNEL", "query", "news");
        assertEquals(0, bob.next("SEARCH_CHANNEL").getJSONArray("data").length());
        // Removing another user's channel only leaves it, and its row disappears.
        remove("Bob talk 0");
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 5000));
        // Once the owner deletes the second channel, leaving it answers NOT ALLOWED and the row
        // stays.
        bob.sendEvent("DELETE_CHANNEL", "uuid", bobChannels[1]);
        bob.next("DELETE_CHANNEL");
        remove("Bob talk 1");
        assertTrue(Host.waitFor(() -> "NOT ALLOWED".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, list.getChildCount());
    }
}
