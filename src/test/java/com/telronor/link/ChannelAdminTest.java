package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.channel.view.ChannelFragment;

/** Creating and editing a channel from the main screen, and opening a shared go:// link. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdminTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Kept so that controller.newIntent can hand links to the same running MainActivity, which
     * reaches onNewIntent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    /**
     * Waits until the menu shows a user name and the list holds exactly rows entries, so that
     * everything the peers set up has reached the screen before the test acts.
     */
    private void signIn(int rows) {
        controller = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        main = controller.get();
        list = (ListView) App.contactList.getView();
        TextView me = main.findViewById(R.id.menu_user_name);
        assertTrue(Host.waitFor(() -> me.length() > 0 && list.getChildCount() == rows, 5000));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        // Idling first lets committed fragment transactions and posted work run. A dismissed
        // dialog then returns null, which the tests read as closed.
        Host.idle();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    private void submit(DialogFragment dialog, String name, String pseudo) {
        ((TextView) dialog.getView().findViewById(R.id.etChannelName)).setText(name);
        ((TextView) dialog.getView().findViewById(R.id.etChannelPseudo)).setText(pseudo);
        // Both fields are overwritten on every call, so one dialog can be submitted again and
        // again.
        dialog.getView().findViewById(R.id.btnCreate).performClick();
    }

    @Test
    public void aNewChannelJoinsTheListUnlessItsNameIsTooShortOrItsPseudoIsBusy() throws Exception {
        Peer bob = ContactsTest.peer("Bob");
        // Bob takes the pseudo bobnews first, and next waits for the server's reply so the pseudo
        // exists before Ann tries it.
        bob.sendEvent("CREATE_CHANNEL", "name", "Bob news", "desc", "", "pseudo", "bobnews", "vip", 0);
        bob.next("CREATE_CHANNEL");
        signIn(0);
        main.findViewById(R.id.menu_new_channel).performClick();
        // The new-channel item opens its dialog after a delay, so the clock moves 200 ms before
        // the lookup.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        DialogFragment create = dialog("create_dialog");
        assertEquals("my new channel", text(create.getView(), R.id.etChannelName));
        // Dark text on the form's white: the fields and the checkbox label can be read.
        for (int id : new int[]{R.id.etChannelName, R.id.cbIsPrivate}) {
            // A luminance below 0.5 means the text colour is dark.
            assertTrue(Color.luminance(((TextView) create.getView().findViewById(id)).getCurrentTextColor()) < 0.5f);
        }

        // The three-letter name is refused locally, so the toast is there at once with no wait on
        // the server; the eight-character Ann news passes that check.
        submit(create, "Ann", "annnews");
        assertEquals("Too short channel name", ShadowToast.getTextOfLatestToast());
        // After this attempt the field reads bobnews with the space removed, and the server
        // refuses it because Bob already holds that pseudo; the refusal needs a server round trip,
        // hence the wait.
        submit(create, "Ann news", "bob news");
        assertTrue(Host.waitFor(() -> "Not allowed: pseudo is busy".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("bobnews", text(create.getView(), R.id.etChannelPseudo));
        submit(create, "Ann news", "ann news");
        // Success closes the dialog and adds a row whose subtitle is the pseudo, with spaces
        // removed, after an @.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1 && dialog("create_dialog") == null, 5000));
        assertEquals("Ann news", text(list.getChildAt(0), R.id.item_title));
        assertEquals("@annnews", text(list.getChildAt(0), R.id.item_subtitle));
    }

    @Test
    public void editFillsTheFormFromTheServerSavesAndUpdatesTheRow() throws Exception {
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        // Created as Ann from another connection with vip 1, so signIn(1) finds it as Ann's only
        // row.
        ann.sendEvent("CREATE_CHANNEL", "name", "Ann news", "desc", "All about Ann", "pseudo", "annnews", "vip", 1);
        String uuid = ann.next("CREATE_CHANNEL").getString("uuid");
        signIn(1);
        View row = list.getChildAt(0);
        // The row is long-clicked before the edit button is pressed. The dialog fills its
        // description from the server, not from the row, so the test waits for it.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        main.findViewById(R.id.btn_user_edit).performClick();
        DialogFragment edit = dialog("edit_dialog");
        assertTrue(Host.waitFor(() -> text(edit.getView(), R.id.etChannelDescription).equals("All about Ann"), 5000));
        assertEquals("annnews", text(edit.getView(), R.id.etChannelPseudo));
        // vip 1 comes back as a checked private box.
        assertTrue(((CheckBox) edit.getView().findViewById(R.id.cbIsPrivate)).isChecked());

        submit(edit, "Ann's daily", "anndaily");
        assertTrue(Host.waitFor(() -> dialog("edit_dialog") == null, 5000));
        assertEquals("Ann's daily", text(list.getChildAt(0), R.id.item_title));
        assertEquals("@anndaily", text(list.getChildAt(0), R.id.item_subtitle));
        // Checked through the still-open ann peer, which shows the rename reached the server and
        // not only the row.
        ann.sendEvent("GET_CHANNEL_INFO", "uuid", uuid);
        assertEquals("Ann's daily", ann.next("GET_CHANNEL_INFO").getString("name"));
    }

    private ChannelFragment openedChannel(int posts) {
        // Waits until the container holds a ChannelFragment whose post list has exactly posts
        // rows, then returns that fragment.
        assertTrue(Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelFragment
                && ((ChannelFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container)).postsList.getChildCount() == posts, 5000));
        return (ChannelFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aSharedLinkOpensTheChannelAtItsPostOrByItsPseudoOrSaysNotFound() throws Exception {
        Peer bob = ContactsTest.peer("Bob");
        bob.sendEvent("CREATE_CHANNEL", "name", "Bob news", "desc", "", "pseudo", "bobnews", "vip", 0);
        String channel = bob.next("CREATE_CHANNEL").getString("uuid");
        // Two posts go into Bob's channel; the first post's uuid is the one the shared link will
        // carry.
        bob.sendEvent("CREATE_POST", "channel_id", channel, "title", "First", "desc", "one", "media", "", "media_type", 0, "ratio", 1);
        String post = bob.next("CREATE_POST").getString("uuid");
        bob.sendEvent("CREATE_POST", "channel_id", channel, "title", "Second", "desc", "two", "media", "", "media_type", 0, "ratio", 1);
        bob.next("CREATE_POST");
        // Ann asks Bob for friendship from a separate connection, which is closed before the app
        // signs in as Ann. Bob's accept and his message then wait on the server.
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        ann.sendEvent("ADD_CONTACT", "uuid", bob.uuid, "type", 0);
        ann.next("ADD_CONTACT");
        ann.closeBlocking();
        bob.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", ann.uuid);
        // The link sits after other words in the message text, so the chat has to find it inside
        // the text.
        bob.sendEvent("MESSAGE_SEND", "uuid", ann.uuid, "message", "look go://c?i=" + channel + "&p=" + post, "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", false, "language", "EN");
        bob.next("MESSAGE_SEND");
        signIn(1);
        // The row's incoming icon marks the unread message.
        assertTrue(Host.waitFor(() -> list.getChildAt(0).findViewById(R.id.incom_icon).getVisibility() == View.VISIBLE, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        RecyclerView messages = main.findViewById(R.id.chat_messages_list);
        assertTrue(Host.waitFor(() -> messages.getChildCount() == 1, 5000));
        TextView message = messages.getChildAt(0).findViewById(R.id.message_text);
        // The link in the message has become a ClickableSpan. Clicking it starts an intent that
        // resolves back to MainActivity.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Delivered to the running activity, so onNewIntent calls openLink. With both i and p
        // present, only that one post shows, and the fragment's publicUuid is the post's uuid.
        controller.newIntent(link);
        ChannelFragment opened = openedChannel(1);
        assertEquals(post, opened.publicUuid);
        assertEquals("First", text(opened.postsList.getChildAt(0), R.id.postTitle));

        // A pseudo link goes through GET_CHANNEL_BY_PSEUDO and opens the whole channel, two posts,
        // in a new fragment that replaces the previous one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("go://c?n=bobnews")));
        assertTrue(openedChannel(2) != opened);
        // An unknown pseudo produces a toast that names it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("go://c?n=nosuch")));
        assertTrue(Host.waitFor(() -> "Channel not found: nosuch".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A link that starts the app waits for the connection.
        for (String start : new String[]{"go://c?i=" + channel, "go://c?n=bobnews"}) {
            // Closing the client makes the new MainActivity's onCreate connect again. While
            // App.connecting is set, openLink keeps the link in pendingLink, and the link opens
            // once the session starts. Without p, the whole channel's two posts show.
            App.client.closeBlocking();
            main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(start))).setup().get();
            openedChannel(2);
        }
    }
}
