package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telronor.link.host.ChatServer;
import com.telronor.link.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.channel.view.ChatFragment;
import app.chat.ChatDatabaseHelper;
import app.model.FeedItem;

/** The chat screen between Ann (the app) and Bob (a Peer), from the contact's row on. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private ChatServer server;
    private Peer bob;
    private MainActivity main;
    private final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ChatServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.telronor.link/" + R.raw.icq_income), new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        if (App.client != null) App.client.closeBlocking();
        if (bob != null) bob.closeBlocking();
        server.stop();
    }

    /** Ann and Bob become friends (Ann's earlier device accepts), Bob sends what is given while Ann is away, then the app signs Ann in. */
    private void signInFriends(String... awayMessages) throws Exception {
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        bob.sendEvent("ADD_CONTACT", "uuid", ann.uuid, "type", 0);
        ann.next("FRIEND_REQUEST");
        ann.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", bob.uuid);
        ann.next("ACCEPT_FRIEND_REQUEST");
        ann.closeBlocking();
        for (String text : awayMessages) send(bob, ann.uuid, text);
        main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        assertTrue(Host.waitFor(() -> App.contactList.contacts.stream().anyMatch(c -> c.id.equals(bob.uuid)) && App.client.isOpen(), 5000));
    }

    private static void send(Peer from, String to, String text) throws Exception {
        from.sendEvent("MESSAGE_SEND", "uuid", to, "message", text, "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", false, "language", "EN");
        from.next("MESSAGE_SEND");
    }

    /** Taps Bob's row in the contact list and returns the chat it opens. */
    private ChatFragment openChat() {
        ListView list = (ListView) App.contactList.getView();
        int position = 0;
        while (!((FeedItem) list.getAdapter().getItem(position)).id.equals(bob.uuid)) position++;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (ChatFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(ChatFragment chat, int position) {
        return chat.messages.get(position).content;
    }

    @Test
    public void openingAChatShowsTheContactAndItsStoredHistoryOldestFirst() throws Exception {
        signInFriends("first", "second");
        ChatFragment chat = openChat();
        assertEquals("Bob Stone", ((TextView) chat.getView().findViewById(R.id.chat_user_name)).getText().toString());
        assertEquals(2, chat.chatAdapter.getItemCount());
        assertEquals("first", text(chat, 0));
        assertEquals("second", text(chat, 1));
        View first = chat.messagesList.getLayoutManager().findViewByPosition(0);
        assertTrue(chat.messagesList.getLayoutManager().getTopDecorationHeight(first) > 0);
        assertEquals(0f, chat.getView().getTranslationX(), 0f);

        chat.getView().findViewById(R.id.btn_chat_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void textGoesBothWaysIsStoredAndSurvivesReopening() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        EditText input = chat.getView().findViewById(R.id.chat_input_text);
        View send = chat.getView().findViewById(R.id.btn_inner_send);
        input.setText("hello Bob");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        JSONObject got = bob.next("MESSAGE_SEND");
        assertEquals("hello Bob", got.getString("message"));
        send(bob, App.sessionUuid, "hi Ann");
        assertTrue(Host.waitFor(() -> chat.messages.size() == 2, 5000));
        assertEquals("hello Bob", text(chat, 0));
        assertEquals("hi Ann", text(chat, 1));

        input.setText("   ");
        send.performClick();
        assertEquals("   ", input.getText().toString());
        chat.getView().findViewById(R.id.btn_chat_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        send(bob, App.sessionUuid, "are you there?");
        assertTrue(Host.waitFor(() -> App.contactList.contacts.stream().anyMatch(c -> c.id.equals(bob.uuid) && c.incoming == 1), 5000));

        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.icq_income && p.isReallyPlaying()));
        ChatFragment again = openChat();
        assertEquals(3, again.messages.size());
        assertEquals("are you there?", text(again, 2));
        App.client.closeBlocking();
        input = again.getView().findViewById(R.id.chat_input_text);
        input.setText("lost");
        again.getView().findViewById(R.id.btn_inner_send).performClick();
        assertEquals("Error: server down", ShadowToast.getTextOfLatestToast());
    }
}
