/*
 * Exercises the app's chat screen under Robolectric, against a server held by a JUnit rule, from
 * the side of the signed-in user and from the side of a second account. Each test calls
 * signInFriends first, which makes two accounts friends, lets Bob send any away messages, and
 * signs the app in as Ann. It then opens Bob's chat by tapping his contact row. The shared fields
 * bob and main are set only by signInFriends, so openChat and every helper that reads them must
 * come after it. Bob's Peer connection acts as the other device: it sends events and reads what
 * the app sends. Because server replies arrive on other threads, the tests poll with Host.waitFor
 * and advance the main looper instead of asserting at once.
 */
package com.telronor.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telronor.link.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import app.channel.dialog.SelfieCameraDialog;
import app.channel.dialog.UserProfileDialog;
import app.channel.list.ChatAdapter;
import app.channel.view.ChatFragment;
import app.channel.view.StickerDialogFragment;
import app.chat.ChatDatabaseHelper;
import app.chat.Crypto;
import app.media.AudioPlayer;
import app.media.CameraHolder;
import app.media.VideoPlayer;
import app.model.FeedItem;

/** The chat screen between Ann (the app) and Bob (a Peer), from the contact's row on. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Gives tests the server handle; its credit call is the only way the donation test funds Ann's
     * wallet.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Bob's live connection, set by signInFriends and closed in tearDown. Ann's own Peer is closed
     * inside signInFriends, so it needs no field.
     */
    private Peer bob;
    /**
     * The activity returned once the app has signed in as Ann; fragments, started intents and
     * external file directories are all read from it.
     */
    private MainActivity main;
    /**
     * Collects the shadow of every MediaPlayer the app creates, so a test can check afterwards
     * which sound resource played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The listener must be in place before any player exists, or the incoming-message sound in
        // the text test would not be recorded. The voice-note test later swaps this listener out,
        // so players stops growing from that point in that test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        // Tests that fail before signInFriends finishes leave bob null; the check keeps tearDown
        // from hiding the first error.
        if (bob != null) bob.closeBlocking();
    }

    /** Ann and Bob become friends (Ann's earlier device accepts), Bob sends what is given while Ann is away, then the app signs Ann in. */
    private void signInFriends(String... awayMessages) throws Exception {
        // Ann's account is created first because Bob's ADD_CONTACT needs her uuid.
        Peer ann = Peer.signIn("ann.lee@example.com", "Ann Lee");
        bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        bob.sendEvent("ADD_CONTACT", "uuid", ann.uuid, "type", 0);
        // Ann must receive the friend request before she can accept it, so the test blocks until
        // it arrives.
        ann.next("FRIEND_REQUEST");
        ann.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", bob.uuid);
        ann.next("ACCEPT_FRIEND_REQUEST");
        // Ann's own connection is dropped here, so Bob's messages below are sent while she has no
        // live session, and the app is the next to sign in as her.
        ann.closeBlocking();
        // A 64 by 64 JPEG gives Bob an avatar, which the chat header and the profile card later
        // wait to see drawn.
        bob.sendEvent("SET_USER_AVATAR", "base64", Base64.encodeToString(jpeg(64, 64), Base64.NO_WRAP));
        bob.next("SET_USER_AVATAR");
        // Each away message waits for its own reply before the next is sent, so the stored history
        // keeps the order of the arguments.
        for (String text : awayMessages) send(bob, ann.uuid, text);
        // Blocks until the app has signed in and handed back its MainActivity.
        main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        // With away messages, Bob's row is marked unread once they are stored.
        assertTrue(Host.waitFor(() -> App.contactList.contacts.stream().anyMatch(c -> c.id.equals(bob.uuid) && (awayMessages.length == 0 || c.incoming == 1)) && App.client.isOpen(), 5000));
    }

    /**
     * Encodes an all-black RGB image of the given size as JPEG. The content does not matter, only
     * the width and height, which the app turns into a ratio such as 600 by 400 giving 1.5.
     */
    static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Sends a plain text message, type 0 and not encrypted, with the empty graph and zero ratio
     * that text rows carry. It then waits for the next MESSAGE_SEND event so that calls follow one
     * another in order.
     */
    private static void send(Peer from, String to, String text) throws Exception {
        from.sendEvent("MESSAGE_SEND", "uuid", to, "message", text, "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", false, "language", "EN");
        from.next("MESSAGE_SEND");
    }

    /** Taps Bob's row in the contact list and returns the chat it opens. */
    private ChatFragment openChat() {
        // The contact list fragment's root view is a ListView, so its adapter items are the
        // FeedItem rows.
        ListView list = (ListView) App.contactList.getView();
        int position = 0;
        while (!((FeedItem) list.getAdapter().getItem(position)).id.equals(bob.uuid)) position++;
        // Passes the position as the item id too, and builds a fresh row view, because the click
        // handler is what opens the chat, not the row's own view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The fragment transaction is posted, so the looper must run before the container holds
        // the ChatFragment.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (ChatFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the chat's menu and taps one of its items. */
    private static void menu(ChatFragment chat, int item) {
        chat.getView().findViewById(R.id.btn_chat_menu).performClick();
        // The chat menu is a PopupWindow, so the item is found in the latest popup the application
        // shadow recorded rather than in the fragment's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        Host.idle();
    }

    private static String text(ChatFragment chat, int position) {
        // Reads the content of the message model at that position, not the row's text; for media
        // rows this is the stored file name.
        return chat.messages.get(position).content;
    }

    @Test
    public void openingAChatShowsTheContactAndItsStoredHistoryOldestFirst() throws Exception {
        // Two away messages arrive before the app signs in, so the chat must load them from
        // storage and not from live events.
        signInFriends("first", "second");
        ChatFragment chat = openChat();
        assertEquals("Bob Stone", ((TextView) chat.getView().findViewById(R.id.chat_user_name)).getText().toString());
        ImageView icon = chat.getView().findViewById(R.id.chat_user_icon);
        // The avatar loads asynchronously, so the test waits up to 5 s for a drawable.
        assertTrue(Host.waitFor(() -> icon.getDrawable() != null, 5000));
        assertEquals(2, chat.chatAdapter.getItemCount());
        assertEquals("first", text(chat, 0));
        assertEquals("second", text(chat, 1));
        View first = chat.messagesList.getLayoutManager().findViewByPosition(0);
        // The first row must carry a decoration above it, which the layout manager reports as a
        // top decoration height greater than zero.
        assertTrue(chat.messagesList.getLayoutManager().getTopDecorationHeight(first) > 0);
        // A translation of 0 means the chat view sits at its final position and is not offset
        // sideways.
        assertEquals(0f, chat.getView().getTranslationX(), 0f);

        chat.getView().findViewById(R.id.btn_chat_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After close the fragment container is empty again, so the contact list is what shows.
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void textGoesBothWaysIsStoredAndSurvivesReopening() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        EditText input = chat.getView().findViewById(R.id.chat_input_text);
        View send = chat.getView().findViewById(R.id.btn_inner_send);
        input.setText("hello Bob");
        // The send button is checked only after text is typed, since with text in the input it
        // must be visible.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        JSONObject got = bob.next("MESSAGE_SEND");
        assertEquals("hello Bob", got.getString("message"));
        // App.sessionUuid is Ann's uuid as the server knows it, so Bob addresses his reply to it.
        send(bob, App.sessionUuid, "hi Ann");
        // Ann's own message and Bob's reply both count, so the chat holds 2 rows with hers first.
        assertTrue(Host.waitFor(() -> chat.messages.size() == 2, 5000));
        assertEquals("hello Bob", text(chat, 0));
        assertEquals("hi Ann", text(chat, 1));

        // Input made only of spaces is not sent: the text stays in the field, and Bob gets no
        // MESSAGE_SEND.
        input.setText("   ");
        send.performClick();
        assertEquals("   ", input.getText().toString());
        chat.getView().findViewById(R.id.btn_chat_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This message arrives while the chat is closed, so it only marks Bob's row unread, with
        // incoming set to 1.
        send(bob, App.sessionUuid, "are you there?");
        assertTrue(Host.waitFor(() -> App.contactList.contacts.stream().anyMatch(c -> c.id.equals(bob.uuid) && c.incoming == 1), 5000));

        // A message that arrives while the chat is closed also plays the icq_income raw sound; the
        // players list collected in setUp is what shows this.
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.icq_income && p.isReallyPlaying()));

        ChatFragment again = openChat();
        // Reopening rebuilds the history from storage: 2 messages from before the close plus the
        // one that came while it was shut.
        assertEquals(3, again.messages.size());
        assertEquals("are you there?", text(again, 2));
        // With the client's socket closed, a send fails at once and the app reports it in a toast
        // instead of adding a row.
        App.client.closeBlocking();
        input = again.getView().findViewById(R.id.chat_input_text);
        input.setText("lost");
        again.getView().findViewById(R.id.btn_inner_send).performClick();
        assertEquals("Error: server down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secretChatNeedsThePeersKeyThenEachSideReadsThePlainText() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        menu(chat, R.id.menu_secret_chat);
        // Bob has published no public key yet, so turning on secret chat is refused and the chat
        // stays unencrypted.
        assertTrue(Host.waitFor(() -> "Secret chat impossible".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(chat.encrypted);
        // The key field holds Base64 text that is not an X.509 key, so parsing must fail and
        // secret chat stays off.
        bob.sendEvent("SET_USER_KEYS", "fb_token", "", "rsa_pub_key", Base64.encodeToString("not a key".getBytes(), Base64.NO_WRAP));
        menu(chat, R.id.menu_secret_chat);
        // The second refusal is counted by the number of toasts, because its text may be the same
        // as the first.
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2, 5000));
        assertFalse(chat.encrypted);

        // A real RSA key pair lets the test read the ciphertext as Bob's device would.
        KeyPair bobKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        bob.sendEvent("SET_USER_KEYS", "fb_token", "", "rsa_pub_key", Base64.encodeToString(bobKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        menu(chat, R.id.menu_secret_chat);
        // The chat fetches Bob's key asynchronously, so the test waits until publicKey is set
        // before typing.
        assertTrue(Host.waitFor(() -> chat.publicKey != null, 5000));
        EditText input = chat.getView().findViewById(R.id.chat_input_text);
        input.setText("only for Bob");
        chat.getView().findViewById(R.id.btn_inner_send).performClick();
        JSONObject got = bob.next("MESSAGE_SEND");
        assertTrue(got.getBoolean("encrypted"));
        // The wire payload must decrypt with Bob's private key to the typed text, yet Ann's own
        // row, checked next, shows the plain text.
        assertEquals("only for Bob", decrypt(got.getString("message"), bobKeys.getPrivate()));
        assertTrue(Host.waitFor(() -> chat.messages.size() == 1, 5000));
        assertEquals("only for Bob", text(chat, 0));

        // Bob asks the server for Ann's key; the reply's result field is her X.509 public key in
        // Base64.
        bob.sendEvent("GET_SECRET_PUBLIC_KEY", "user_uuid", App.sessionUuid);
        PublicKey annKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(bob.next("GET_SECRET_PUBLIC_KEY").getString("result"), Base64.NO_WRAP)));
        String forAnn = Crypto.encrypt("only for Ann", annKey), forBob = Crypto.encrypt("only for Ann", bobKeys.getPublic());
        // An incoming secret message carries one ciphertext for each side, joined by a pipe, with
        // Ann's first. The chat must pick its own part and decrypt it to the plain text.
        bob.sendEvent("MESSAGE_SEND", "uuid", App.sessionUuid, "message", forAnn + "|" + forBob, "is_bot", 0, "type", 0, "ratio", 0, "graph", "", "encrypted", true, "language", "EN");
        assertTrue(Host.waitFor(() -> chat.messages.size() == 2, 5000));
        assertEquals("only for Ann", text(chat, 1));
    }

    /** What the peer's device does with "RSA(AES key):AES(text)". */
    private static String decrypt(String payload, PrivateKey key) throws Exception {
        // PKCS#1 v1.5 padding is used to unwrap the AES key that the app's RSA step wrapped with
        // the peer's public key.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        // Plain "AES" takes the provider's default mode and padding, so this matches a sender that
        // also asks for just "AES".
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.decode(payload.split(":")[0], Base64.NO_WRAP)), "AES"));
        // Splitting on ':' gives the wrapped key at index 0 and the Base64 AES ciphertext at index
        // 1; the bytes are read as UTF-8 text.
        return new String(aes.doFinal(Base64.decode(payload.split(":")[1], Base64.NO_WRAP)), "UTF-8");
    }

    /** Taps attach and answers the picker with a file of the app's provider (what a gallery would hand back). */
    private void attach(ChatFragment chat, String name, byte[] content) throws Exception {
        // The file goes into the app's own external Download directory, so the content URI from
        // Host.contentUri resolves through the app's provider.
        File file = new File(main.getExternalFilesDir("Download"), name);
        Files.write(file.toPath(), content);
        Uri uri = Host.contentUri(main, file);
        chat.getView().findViewById(R.id.btn_chat_attach).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker must be started for result with request code 103, or the app would not
        // recognise the result delivered below.
        assertEquals(103, picker.requestCode);
        // The row count is taken before the result arrives, so the wait below sees only the row
        // this attachment adds.
        int shown = chat.messages.size();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The wait's result is ignored, because a rejected file such as one that is too large adds
        // no row and the caller checks the toast instead.
        Host.waitFor(() -> chat.messages.size() > shown, 3000);
    }

    @Test
    public void attachedImageVideoAndMp3GoOutWithTheirRatiosAndShowAsTheirRows() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        // A 600 by 400 image goes out as type 1 with ratio 600 / 400 = 1.5.
        attach(chat, "photo.jpg", jpeg(600, 400));
        JSONObject image = bob.next("MESSAGE_SEND");
        assertEquals(1, image.getInt("type"));
        assertEquals(1.5, image.getDouble("ratio"), 0.01);

        // 5 * 1024 * 1024 + 1 bytes is one byte over 5 MiB; the app rejects it with a toast, and
        // nothing goes to Bob.
        attach(chat, "big.mp4", new byte[5 * 1024 * 1024 + 1]);
        assertEquals("Too long file", ShadowToast.getTextOfLatestToast());
        Uri video = Uri.parse("content://com.telronor.link.provider/downloads/clip.mp4");
        // The retriever shadow keys its metadata by data source, so this URI must equal the one
        // attach builds for clip.mp4, or no width or height would be found.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, video), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, video), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "320");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, video), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The bytes are the start of an MP4 header, so the file is treated as video; the ratio
        // comes from the metadata, 640 / 320 = 2.0.
        attach(chat, "clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        JSONObject clip = bob.next("MESSAGE_SEND");
        assertEquals(2, clip.getInt("type"));
        assertEquals(2.0, clip.getDouble("ratio"), 0.01);

        MediaFormat mp3 = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        // MediaFormat durations are in microseconds, so this track lasts 6 s.
        mp3.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        // The app opens the picked file through a file descriptor, and this transform maps any
        // descriptor to "picked.mp3" so the extractor shadow finds the track added next.
        DataSource.setFileDescriptorTransform((fd, offset) -> "picked.mp3");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("picked.mp3"), mp3, new byte[]{0x10, 0x20, 0x00, 0x40});
        // The bytes start with an ID3 tag, so the file is taken as MP3 and goes out as type 3 with
        // a waveform graph of 60 comma-separated values.
        attach(chat, "song.mp3", new byte[]{'I', 'D', '3', 4});
        JSONObject song = bob.next("MESSAGE_SEND");
        assertEquals(3, song.getInt("type"));
        assertEquals(60, song.getString("graph").split(",").length);

        assertEquals(3, chat.messages.size());
        // The three rows use view types 1, 2 and 3, the same numbers as the message types image,
        // video and audio.
        for (int i = 0; i < 3; i++) assertEquals(i + 1, chat.chatAdapter.getItemViewType(i));

        App.client.closeBlocking();
        // With the socket closed, the upload of an attachment also fails, and the failure is
        // reported as a toast.
        attach(chat, "song.mp3", new byte[]{'I', 'D', '3', 4});
        assertTrue(Host.waitFor(() -> "Error: server down".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    static void touch(View view, int action) {
        // Builds a bare event at (0, 0) with time 0; the mic and record buttons respond to the
        // action alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void holdingTheMicRecordsAVoiceNoteWithItsWaveform() throws Exception {
        signInFriends();
        // Recording needs RECORD_AUDIO granted beforehand, or the mic would ask for permission
        // instead of recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatFragment chat = openChat();
        View mic = chat.getView().findViewById(R.id.btn_chat_mic);
        TextView timer = chat.getView().findViewById(R.id.record_timer);
        touch(mic, MotionEvent.ACTION_DOWN);
        // Pressing and releasing at once gives a recording too short to send; it is discarded with
        // a toast.
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals("Too short record", ShadowToast.getTextOfLatestToast());

        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Nothing is recorded under the test, so the test writes the file the app reads from the
        // external files root by hand.
        Files.write(new File(main.getExternalFilesDir(null), "voice.m4a").toPath(), new byte[]{1, 2, 3});
        // Both real time and looper time are advanced past one second, so the timer reads 00:01
        // whether it reads the clock or counts posted ticks.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("00:01", timer.getText().toString());
        touch(mic, MotionEvent.ACTION_UP);
        // Releasing the mic hides the timer and sends the note as type 3; its graph must hold at
        // least 10 values.
        assertEquals(View.GONE, timer.getVisibility());
        JSONObject note = bob.next("MESSAGE_SEND");
        assertEquals(3, note.getInt("type"));
        assertTrue(note.getString("graph").split(",").length >= 10);
    }

    /** Bob sends a message of this type; returns its file's URL once the row is in Ann's chat. */
    private String receive(ChatFragment chat, int type, double ratio, String graph) throws Exception {
        int shown = chat.messages.size();
        // Sends a media message from Bob whose content "AAEC" is fixed; the server stores the
        // file, and the row's content ends up holding the file's name.
        bob.sendEvent("MESSAGE_SEND", "uuid", App.sessionUuid, "message", "AAEC", "is_bot", 0, "type", type, "ratio", ratio, "graph", graph, "encrypted", false, "language", "EN");
        assertTrue(Host.waitFor(() -> chat.messages.size() > shown, 5000));
        // A received file lives under the sender's uuid, then chats, then the receiver's uuid, so
        // Bob's uuid comes before Ann's here.
        String url = App.mediaUrl + "web/content/media/" + bob.uuid + "/chats/" + App.sessionUuid + "/" + chat.messages.get(shown).content;
        // MediaInfo gives a 3000 ms duration and no preparation delay, so the player shadow can
        // prepare this URL and finish it after 3 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return url;
    }

    private static <T> T row(ChatFragment chat, int position) {
        // The row is scrolled into view and the looper run, so the RecyclerView has laid out a
        // holder for it; the cast to T is unchecked and up to the caller.
        chat.messagesList.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (T) chat.messagesList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aVoiceNotePlaysWithItsProgressAndAnotherRowStopsIt() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        // Two voice notes, with graphs of three and two values; the second one's URL is kept to
        // check which file plays.
        receive(chat, 3, 0, "20,60,100");
        String second = receive(chat, 3, 0, "50,50");
        ChatAdapter.AudioViewHolder first = row(chat, 0);
        // As on a device, a call in the wrong state puts the player in its error state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Two quick taps still have to leave the clip playing, so the second tap must not put the
        // player in its error state under EMULATE.
        first.playButton.performClick();
        first.playButton.performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(AudioPlayer.instance.player.isPlaying());
        // After 1.1 s of the 3000 ms clip the duration shows 0:01, and the waveform's progress is
        // past 30.
        assertEquals("0:01", first.durationText.getText().toString());
        assertTrue(first.waveform.progress > 30);

        ChatAdapter.AudioViewHolder other = row(chat, 1);
        // Tapping another voice row stops the first: its duration goes back to --:--, and the
        // shared player switches to the second URL.
        other.playButton.performClick();
        assertEquals("--:--", first.durationText.getText().toString());
        assertEquals(second, AudioPlayer.instance.path);
        // Four seconds is past the 3 s clip, so playback completes, the player is released and the
        // row returns to its play icon.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(AudioPlayer.instance.player);
        assertEquals("--:--", other.durationText.getText().toString());
        assertEquals(R.drawable.ic_play_32, shadowOf(other.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageRowOpensFullScreenAndVideoRowsPlayInPlace() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        // One image row and two video rows; only the image URL is kept, for the full-screen check.
        String image = receive(chat, 1, 1.5, "");
        receive(chat, 2, 1.6, "");
        receive(chat, 2, 1.0, "");
        ChatAdapter.VideoViewHolder video = row(chat, 1);
        // Under the test a TextureView has no surface of its own, so one is set before the tap
        // that starts playback.
        video.videoTexture.setSurfaceTexture(new SurfaceTexture(false));
        video.bubbleLayout.performClick();
        Host.idle();
        assertTrue(VideoPlayer.getInstance().player.isPlaying());
        assertEquals(View.VISIBLE, video.videoTexture.getVisibility());
        assertEquals(View.GONE, video.playIcon.getVisibility());
        // A second tap on a playing video stops it, releases the shared player and shows the play
        // icon again.
        video.bubbleLayout.performClick();
        assertNull(VideoPlayer.getInstance().player);
        assertEquals(View.VISIBLE, video.playIcon.getVisibility());

        // The video with ratio 1.0 is shown with view type 5 rather than the ordinary video row
        // type 2.
        assertEquals(5, chat.chatAdapter.getItemViewType(2));
        ChatAdapter.CameraViewHolder round = row(chat, 2);
        round.videoTexture.setSurfaceTexture(new SurfaceTexture(false));
        round.bubbleLayout.performClick();
        Host.idle();
        assertTrue(VideoPlayer.getInstance().player.isPlaying());
        float[] matrix = new float[9];
        round.videoTexture.getTransform(null).getValues(matrix);
        // The test expects a vertical scale of 4/3 in the round row's texture transform once it
        // plays.
        assertEquals(4f / 3, matrix[Matrix.MSCALE_Y], 0.01f);

        ChatAdapter.ImageViewHolder imageRow = row(chat, 0);
        imageRow.messageImage.performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        // The image row opens FullImageActivity and passes the file's full URL in the "url" extra.
        assertEquals(image, full.getStringExtra("url"));
    }

    @Test
    public void aStickerFromTheServersGridIsSentAndItsRowPlays() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        chat.getView().findViewById(R.id.btn_chat_lottie).performClick();
        main.getFragmentManager().executePendingTransactions();
        // Closed and opened again before the stickers come: both sheets ask for them.
        ((StickerDialogFragment) main.getFragmentManager().findFragmentByTag("sticker_tag")).getView().findViewById(R.id.touch_outside).performClick();
        main.getFragmentManager().executePendingTransactions();
        chat.getView().findViewById(R.id.btn_chat_lottie).performClick();
        main.getFragmentManager().executePendingTransactions();
        StickerDialogFragment sheet = (StickerDialogFragment) main.getFragmentManager().findFragmentByTag("sticker_tag");
        // The grid adapter is set only once the server's sticker list arrives; it holds 4
        // stickers.
        assertTrue(Host.waitFor(() -> sheet.recyclerView.getAdapter() != null, 5000));
        assertEquals(4, sheet.recyclerView.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Picking position 1 sends a type 4 message whose content ends with stickers/2.json, so
        // grid positions count from 0 while the file names count from 1.
        sheet.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        JSONObject sticker = bob.next("MESSAGE_SEND");
        assertEquals(4, sticker.getInt("type"));
        assertTrue(sticker.getString("message").endsWith("/web/content/stickers/2.json"));
        Host.idle();
        // Picking a sticker also dismisses the sheet.
        assertNull(main.getFragmentManager().findFragmentByTag("sticker_tag"));
        assertTrue(Host.waitFor(() -> chat.messages.size() == 1, 5000));
        ChatAdapter.LottieViewHolder row = row(chat, 0);
        // The Lottie file loads asynchronously; once it has loaded, the row's animation must be
        // running.
        assertTrue(Host.waitFor(() -> row.lottieView.getLottieDrawable().hasLoaded(), 5000));
        assertTrue(row.lottieView.getLottieDrawable().isRunning());
    }

    @Test
    public void aSelfieVideoRecordedForAWhileGoesOutRoundAsType2() throws Exception {
        signInFriends();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatFragment chat = openChat();
        // A long press on the sticker button opens the selfie camera dialog instead of the sticker
        // sheet.
        chat.getView().findViewById(R.id.btn_chat_lottie).performLongClick();
        Host.idle();
        SelfieCameraDialog dialog = (SelfieCameraDialog) main.getFragmentManager().findFragmentByTag("camera_dialog");
        // The preview's listener is called by hand with a 480 by 480 texture, because no surface
        // is created under the test.
        dialog.previewView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 480);
        View record = dialog.getView().findViewById(R.id.btnRecord);
        touch(record, MotionEvent.ACTION_DOWN);
        // The recorder writes no file here, so MP4 header bytes are written to the output the app
        // will upload.
        Files.write(CameraHolder.outputFile.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The timer counts down: after 3 s of recording it reads 00:57.
        assertEquals("00:57", dialog.timerView.getText().toString());
        touch(record, MotionEvent.ACTION_UP);
        JSONObject selfie = bob.next("MESSAGE_SEND");
        assertEquals(2, selfie.getInt("type"));
        // A selfie always goes out as type 2 with ratio exactly 1.0, and it shows as round view
        // type 5.
        assertEquals(1.0, selfie.getDouble("ratio"), 0);
        assertTrue(Host.waitFor(() -> chat.messages.size() == 1, 5000));
        assertEquals(5, chat.chatAdapter.getItemViewType(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getFragmentManager().findFragmentByTag("camera_dialog"));
    }

    @Test
    public void clearingTheChatDeletesItsStoredMessagesAndItsFilesOnTheServer() throws Exception {
        signInFriends("hello");
        ChatFragment chat = openChat();
        // sendMessage is called directly with an image payload of ratio 1.5, so no picker is
        // needed to get a file onto the server.
        chat.sendMessage("AAEC", 1, 1.5f, "");
        assertTrue(Host.waitFor(() -> chat.messages.size() == 2, 5000));
        // Ann is the sender, so her uuid comes first in the file path; a 200 shows the upload
        // exists before the clear.
        URL file = new URL(App.mediaUrl + "web/content/media/" + App.sessionUuid + "/chats/" + bob.uuid + "/" + chat.messages.get(1).content);
        assertEquals(200, ((HttpURLConnection) file.openConnection()).getResponseCode());

        menu(chat, R.id.menu_clear_chat);
        // The clear asks for confirmation; only the positive button goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("Chat cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.chatAdapter.getItemCount());
        // Ann's stored rows for this contact and session must be gone, not just hidden from the
        // adapter.
        assertEquals(0, DatabaseUtils.queryNumEntries(new ChatDatabaseHelper(main).getReadableDatabase(), "messages", "contact_uuid = ? AND session_uuid = ?", new String[]{bob.uuid, App.sessionUuid}));
        // The server deletes the file asynchronously, so the test polls until a 404, and counts
        // connection errors as not yet.
        assertTrue(Host.waitFor(() -> {
            try {
                return ((HttpURLConnection) file.openConnection()).getResponseCode() == 404;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        receive(chat, 1, 1.0, "");
        // An image row received after the clear must have no bubble background.
        assertNull(((ChatAdapter.ImageViewHolder) row(chat, 0)).bubbleLayout.getBackground());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theContactsCardShowsTheirProfileAndAvatar() throws Exception {
        signInFriends();
        // The profile fields Bob sets here are what the card must show, with the login shown as
        // @bobby.
        bob.sendEvent("SET_OWN_DATA", "name", "Bob Stone", "login", "bobby", "bio", "Sails a lot", "country", "Norway", "city", "Bergen", "zipcode", "5003", "updated", "7");
        bob.next("SET_OWN_DATA");
        ChatFragment chat = openChat();
        chat.getView().findViewById(R.id.chat_user_icon).performClick();
        Host.idle();
        View card = main.getFragmentManager().findFragmentByTag("user_info").getView();
        // The card fills in after a server reply, so the test waits on the login text before
        // reading the other fields.
        assertTrue(Host.waitFor(() -> text(card, R.id.tv_user_login).equals("@bobby"), 5000));
        assertEquals("Bob Stone", text(card, R.id.tv_user_name));
        assertEquals("Sails a lot", text(card, R.id.tv_bio));
        assertEquals("Norway Bergen 5003", text(card, R.id.tv_country) + " " + text(card, R.id.tv_city) + " " + text(card, R.id.tv_zipcode));
        assertTrue(Host.waitFor(() -> ((ImageView) card.findViewById(R.id.iv_avatar)).getDrawable() != null, 5000));

        // Tapping the card itself dismisses it; the same dialog can also be opened from the chat
        // menu.
        card.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getFragmentManager().findFragmentByTag("user_info"));
        menu(chat, R.id.menu_user_info);
        assertTrue(main.getFragmentManager().findFragmentByTag("user_info") instanceof UserProfileDialog);
    }

    private String balance(String wallet) throws Exception {
        // Asks the server for a wallet's balance over Bob's connection and returns the balance
        // field of the reply as text.
        bob.sendEvent("WALLET_BALANCE", "wallet", wallet);
        return bob.next("WALLET_BALANCE").getString("balance");
    }

    @Test
    public void donatingMovesATenthOfACoinFromAnnsWalletToBobsOnlyWhenSheHasIt() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        menu(chat, R.id.menu_user_donate);
        // Ann's wallet starts with nothing, so a donation fails with this toast.
        assertTrue(Host.waitFor(() -> "Fail: Not enough coins".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Ten coins are credited to Ann's account directly on the server.
        server.credit(App.sessionUuid, "10");
        menu(chat, R.id.menu_user_donate);
        // Bob signs in again only to learn his wallet id from the AUTH reply.
        bob.sendEvent("AUTH", "email", "bob.stone@example.com", "name", "Bob Stone");
        String bobWallet = bob.next("AUTH").getString("wallet");
        // Polls up to 50 times, 100 ms apart, about 5 s in all, until Ann's balance moves off 10.
        // It should then be 10 - 0.1 = 9.9, with Bob's at 0.1.
        for (int i = 0; i < 50 && balance(App.wallet).equals("10"); i++) Thread.sleep(100);
        assertEquals("9.9", balance(App.wallet));
        assertEquals("0.1", balance(bobWallet));
    }

    @Test
    public void aSharedImageIsSentOnceFromTheChatMenuAndTheItemGoes() throws Exception {
        signInFriends();
        // A share intent without EXTRA_STREAM brings nothing to send, so the chat menu's shared
        // item stays hidden.
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"));
        ChatFragment chat = openChat();
        chat.getView().findViewById(R.id.btn_chat_menu).performClick();
        assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_shared_resource).getVisibility());
        File file = new File(main.getExternalFilesDir("Download"), "shared.jpg");
        Files.write(file.toPath(), jpeg(300, 300));
        Uri uri = Host.contentUri(main, file);
        // With a stream attached, the shared item appears. Tapping it sends the 300 by 300 image
        // as type 1 with ratio 1.0.
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
        menu(chat, R.id.menu_shared_resource);
        assertTrue(Host.waitFor(() -> chat.messages.size() == 1, 5000));
        JSONObject shared = bob.next("MESSAGE_SEND");
        assertEquals(1, shared.getInt("type"));
        assertEquals(1.0, shared.getDouble("ratio"), 0.01);
        chat.getView().findViewById(R.id.btn_chat_menu).performClick();
        View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_shared_resource);
        // After one send the shared item is hidden again, so the same share cannot go out twice.
        assertEquals(View.GONE, item.getVisibility());
    }

    @Test
    public void theCallButtonAsksForCameraAndMicrophoneAndWithoutBothNoCallStarts() throws Exception {
        signInFriends();
        ChatFragment chat = openChat();
        // Earlier started activities are cleared, so the next one read is the permission request
        // from the call button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        chat.getView().findViewById(R.id.btn_chat_call).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(both, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The results are PERMISSION_GRANTED (0) for the camera and PERMISSION_DENIED (-1) for the
        // microphone, so only one of the two is granted.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", both)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, -1}));
        // With one permission denied no call activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
