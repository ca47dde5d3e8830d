package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import app.channel.dialog.CommentsDialogFragment;
import app.channel.view.ChannelFragment;
import app.chat.InitialsDrawable;

/** The channel screen and its posts, as Ann (the app's user) sees them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private Peer bob;
    /** A 12×8 picture, at the 1.5 ratio that every post is given. */
    private String jpeg;
    /**
     * Ann's uuid, which is known only after channel() has signed Ann in.
     */
    private String ann;
    /**
     * The uuid of the channel that channel() created most recently; openChannel looks for this
     * channel's row.
     */
    private String channel;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by waitForChannel, and null until a channel is open.
     */
    private ChannelFragment fragment;

    @Before
    public void start() throws Exception {
        bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        // Encoded with the standard encoder of java.util.Base64 into the text that a post's media
        // field carries.
        jpeg = Base64.getEncoder().encodeToString(ChatTest.jpeg(12, 8));
    }

    @After
    public void stop() throws Exception {
        bob.closeBlocking();
    }

    /** A channel owned by the peer (Bob, or Ann on another device), with posts oldest first; Ann subscribes. */
    private String channel(Peer owner, int vip, Object... posts) throws Exception {
        owner.sendEvent("CREATE_CHANNEL", "name", "Morning News", "desc", "News at dawn", "pseudo", "morning", "vip", vip);
        channel = owner.next("CREATE_CHANNEL").getString("uuid");
        String id = null;
        // posts is read as triples of title, description and media, so its length must be a
        // multiple of three.
        for (int i = 0; i < posts.length; i += 3) {
            // media_type comes from the media value. The jpeg field itself, compared by reference,
            // gives 1, an empty string gives 0, and anything else gives 2, which the tests treat
            // as video. For example, (Photo, empty, jpeg) is posted as type 1 with ratio 1.5.
            owner.sendEvent("CREATE_POST", "channel_id", channel, "title", posts[i], "desc", posts[i + 1], "media", posts[i + 2], "media_type", posts[i + 2] == jpeg ? 1 : posts[i + 2].equals("") ? 0 : 2, "ratio", 1.5);
            // id is overwritten for each post, so the method returns the uuid of the last post
            // created, or null when there are no posts.
            id = owner.next("CREATE_POST").getString("uuid");
        }
        // An Ann owner is a separate connection and is closed here; bob stays open until stop().
        if (owner != bob) owner.closeBlocking();
        Peer annPeer = Peer.signIn("ann.lee@example.com", "Ann Lee");
        ann = annPeer.uuid;
        // Type 1 subscribes Ann to the channel, whereas type 0 is used with a person's uuid.
        annPeer.sendEvent("ADD_CONTACT", "uuid", channel, "type", 1);
        annPeer.next("ADD_CONTACT");
        annPeer.closeBlocking();
        return id;
    }

    private void signIn() {
        controller = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        main = controller.get();
    }

    /** Taps the channel's row in the contact list and waits for the screen to slide in. */
    private void openChannel() {
        ListView list = (ListView) App.contactList.getView();
        // The row comes from the server, so the test waits for the channel to appear in the
        // adapter's visible items and then scans for its index.
        assertTrue(Host.waitFor(() -> App.contactList.adapter.visibleItems.stream().anyMatch(c -> c.id.equals(channel)), 5000));
        int row = 0;
        while (!App.contactList.adapter.visibleItems.get(row).id.equals(channel)) row++;
        // The view for the click is built from the adapter, because the list may not have laid out
        // that child.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitForChannel();
    }

    /** A link given before the session has started opens the channel only once it has. */
    private void waitForChannel() {
        assertTrue(Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelFragment, 5000));
        fragment = (ChannelFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment can be found before it is shown. Waiting for a visible rootView and then
        // one more second lets the slide-in finish, which the translation check relies on.
        assertTrue(Host.waitFor(() -> fragment.rootView.getVisibility() == View.VISIBLE, 5000));
        later(1);
    }

    private static void later(int seconds) {
        // Moves the main looper's clock forward and runs everything that has come due, including
        // animations and delayed posts.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private View row(int position) {
        ((LinearLayoutManager) fragment.postsList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return fragment.postsList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the channel's menu and returns one of its items. */
    private View channelMenu(int item) {
        fragment.rootView.findViewById(R.id.btn_channel_menu).performClick();
        // The menu is a popup window, and the item is looked up in the newest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    private DialogFragment dialog(String tag) {
        Host.idle();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void openingAChannelShowsItsNameAndPostsNewestFirstThenCloses() throws Exception {
        // Posts are created oldest first, so the list has to show Second above First.
        channel(bob, 0, "First", "<p>one</p>", "", "Second", "<p>two</p>", "");
        signIn();
        openChannel();
        assertEquals("Morning News", fragment.channelNameView.getText().toString());
        // Without a picture, the channel icon is drawn from initials.
        assertTrue(fragment.channelIconView.getDrawable() instanceof InitialsDrawable);
        RecyclerView posts = fragment.postsList;
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("Second", text(row(0), R.id.postTitle));
        assertEquals("First", text(row(1), R.id.postTitle));
        // The list's decoration leaves space above the first row.
        assertTrue(posts.getLayoutManager().getTopDecorationHeight(row(0)) > 0);
        // A translation of zero means the screen has slid fully in.
        assertEquals(0f, fragment.rootView.getTranslationX(), 0f);
        fragment.rootView.findViewById(R.id.btn_channel_close).performClick();
        // Closing removes the fragment only after its exit, so the clock moves a second before the
        // check.
        later(1);
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void aPostShowsItsTextCutToEightLinesTimeAndCountsAndOpensItsMedia() throws Exception {
        // The posts are Long, Photo and Clip, in that order. Clip's media is neither jpeg nor
        // empty, so it is type 2, and channel() returns its uuid as video. Newest first puts Clip
        // at row 0, Photo at 1 and Long at 2.
        String video = channel(bob, 0, "Long", "<p>" + "line<br>".repeat(12) + "end</p>", "", "Photo", "", jpeg, "Clip", "", "AAAAGGZ0eXBtcDQy");
        // bob's like brings Clip's count to 1.
        bob.sendEvent("POST_LIKE_UPDATE", "post_id", video);
        bob.next("POST_LIKE_UPDATE");
        signIn();
        openChannel();
        View clip = row(0);
        assertEquals("1", text(clip, R.id.likes_count));
        // The post time is shown as two digits, a colon and two digits.
        assertTrue(text(clip, R.id.postTime).matches("\\d\\d:\\d\\d"));
        clip.findViewById(R.id.video_container).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), player.getComponent().getClassName());
        // The player URL ends with the post's uuid plus .mp4.
        assertTrue(player.getStringExtra("VIDEO_URL").endsWith(video + ".mp4"));
        FullVideoActivity fullVideo = Robolectric.buildActivity(FullVideoActivity.class, player).setup().get();
        VideoView videoView = fullVideo.findViewById(R.id.full_video);
        assertEquals(player.getStringExtra("VIDEO_URL"), shadowOf(videoView).getVideoURIString());
        assertEquals(View.VISIBLE, fullVideo.findViewById(R.id.full_video_progress).getVisibility());
        // Calling the prepared listener by hand marks the video as ready: the bar hides and
        // playback starts.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, fullVideo.findViewById(R.id.full_video_progress).getVisibility());
        assertTrue(videoView.isPlaying());
        View text = row(2);
        assertEquals("Long", text(text, R.id.postTitle));
        // The twelve-line text is clamped to eight lines with read more. Expanding it lifts the
        // limit to Integer.MAX_VALUE and turns the label to read less.
        assertEquals(8, ((TextView) text.findViewById(R.id.postText)).getMaxLines());
        assertEquals(View.VISIBLE, text.findViewById(R.id.tv_expand).getVisibility());
        assertEquals("read more", text(text, R.id.tv_expand));
        text.findViewById(R.id.tv_expand).performClick();
        assertEquals("read less", text(text, R.id.tv_expand));
        assertEquals(Integer.MAX_VALUE, ((TextView) text.findViewById(R.id.postText)).getMaxLines());
        // The whole picture shows in its row at its ratio, and full screen when tapped.
        ImageView preview = row(1).findViewById(R.id.postImagePreview);
        // Glide loads the preview asynchronously. Once it is a bitmap and a second has passed for
        // layout, both the drawable and the view keep the ratio, so a width of 300 gives a height
        // of 200 within a pixel.
        assertTrue(Host.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable, 5000));
        later(1);
        assertEquals(1.5, preview.getDrawable().getIntrinsicWidth() / (double) preview.getDrawable().getIntrinsicHeight(), 0.02);
        assertEquals(preview.getWidth() / 1.5, preview.getHeight(), 1);
        preview.performClick();
        // Tapping the preview opens FullImageActivity, and the bitmap it shows is checked at 1.5
        // as well.
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), image.getComponent().getClassName());
        ImageView full = Robolectric.buildActivity(FullImageActivity.class, image).setup().get().findViewById(R.id.full_image);
        assertTrue(Host.waitFor(() -> full.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap shown = ((BitmapDrawable) full.getDrawable()).getBitmap();
        assertEquals(1.5, shown.getWidth() / (double) shown.getHeight(), 0.01);
    }

    @Test
    public void aPostHeldAtTheCentreForFiveSecondsShowsTheServersViewCount() throws Exception {
        // Three posts of seven lines each.
        channel(bob, 0, "A", "<p>" + "a<br>".repeat(7) + "</p>", "", "B", "<p>" + "b<br>".repeat(7) + "</p>", "", "C", "<p>" + "c<br>".repeat(7) + "</p>", "");
        signIn();
        openChannel();
        RecyclerView list = fragment.postsList;
        // The list moves 10 pixels, then the clock moves six seconds, past the five the hold
        // needs, before the row under the list's centre is read.
        list.scrollBy(0, 10);
        later(6);
        View centre = list.findChildViewUnder(list.getWidth() / 2f, list.getHeight() / 2f);
        // The view count comes from the server, which is why the test waits for 1.
        assertTrue(Host.waitFor(() -> text(centre, R.id.viewsCount).equals("1"), 5000));
    }

    @Test
    public void likingFillsTheHeartAndCountsThenUnlikingEmptiesIt() throws Exception {
        channel(bob, 0, "First", "<p>one</p>", "");
        signIn();
        openChannel();
        ImageView like = row(0).findViewById(R.id.btn_like);
        // Each tap goes to the server, and the count and heart follow its reply: a filled heart at
        // 1 and an outline at 0.
        like.performClick();
        assertTrue(Host.waitFor(() -> text(row(0), R.id.likes_count).equals("1"), 5000));
        assertEquals(R.drawable.ic_favorite_24, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertTrue(Host.waitFor(() -> text(row(0), R.id.likes_count).equals("0"), 5000));
        assertEquals(R.drawable.ic_favorite_border_24, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsShowAndANewOneGoesOnTopButAShortOneIsNotSent() throws Exception {
        String post = channel(bob, 0, "First", "<p>one</p>", "");
        bob.sendEvent("SET_POST_COMMENT", "post_id", post, "text", "Nice morning");
        bob.next("SET_POST_COMMENT");
        signIn();
        openChannel();
        // The dialog is opened and then closed at once through its outside area. Its comment load
        // still arrives and fills the closed fragment's list.
        row(0).findViewById(R.id.btn_comments).performClick();
        main.getFragmentManager().executePendingTransactions();
        CommentsDialogFragment closed = (CommentsDialogFragment) main.getFragmentManager().findFragmentByTag("comments_dialog");
        closed.getView().findViewById(R.id.touch_outside).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertTrue(Host.waitFor(() -> closed.comments.size() == 1, 5000));
        // Reopening creates a new dialog, which shows bob's comment.
        row(0).findViewById(R.id.btn_comments).performClick();
        View sheet = dialog("comments_dialog").getView();
        ListView comments = sheet.findViewById(R.id.comments_view);
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 1, 5000));
        assertEquals("Nice morning", text(comments.getAdapter().getView(0, null, comments), R.id.item_title));
        TextView input = sheet.findViewById(R.id.comment_input);
        // hi is refused locally with a toast and is not sent. Lovely dawn is sent, lands at
        // position 0 above the older comment, and clears the input.
        input.setText("hi");
        sheet.findViewById(R.id.btn_send).performClick();
        assertEquals("Too short message", ShadowToast.getTextOfLatestToast());
        input.setText("Lovely dawn");
        sheet.findViewById(R.id.btn_send).performClick();
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 2, 5000));
        assertEquals("Lovely dawn", text(comments.getAdapter().getView(0, null, comments), R.id.item_title));
        assertEquals("", input.getText().toString());
        // bob finds both comments on the server.
        bob.sendEvent("GET_POST_COMMENTS", "post_id", post);
        assertEquals(2, bob.next("GET_POST_COMMENTS").getJSONArray("data").length());
    }

    @Test
    public void theOwnersNewPostWithAVideoGoesOnTopAndIsThereAfterReopening() throws Exception {
        // Ann owns the channel here, so the channel menu offers a new post.
        channel(Peer.signIn("ann.lee@example.com", "Ann Lee"), 0, "Old", "<p>old</p>", "");
        // A 2048-byte file of zeros named .mp4 sits in the app's external Downloads, and the mp4
        // extension is mapped to video/mp4 so the file reads as a video.
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        signIn();
        Uri picked = Host.contentUri(main, clip);
        // The retriever is told the picked URI is 640 by 480. This comes after signIn, which
        // provides main for the content URI, and before the picker returns.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, picked), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, picked), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        openChannel();
        channelMenu(R.id.menu_new).performClick();
        View form = dialog("new_post").getView();
        form.findViewById(R.id.imagePreview).performClick();
        // Tapping the preview starts a picker for a result, and receiveResult hands back the
        // content URI as if that file had been chosen.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ((TextView) form.findViewById(R.id.editTitle)).setText("Sunrise");
        ((TextView) form.findViewById(R.id.editDescription)).setText("Red sky");
        form.findViewById(R.id.btnSave).performClick();
        // The new post reaches fragment.posts after the server replies, and it appears on top with
        // the play icon.
        assertTrue(Host.waitFor(() -> fragment.posts.size() == 2, 5000));
        assertEquals("Sunrise", text(row(0), R.id.postTitle));
        assertEquals("Red sky", text(row(0), R.id.postText));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.video_play_icon).getVisibility());
        // Closing and reopening loads the posts again, which shows the post was stored together
        // with its video.
        fragment.rootView.findViewById(R.id.btn_channel_close).performClick();
        later(1);
        openChannel();
        assertEquals("Sunrise", text(row(0), R.id.postTitle));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.video_play_icon).getVisibility());
    }

    private void postMenu(int item) {
        // Opens the top row's popup menu and runs the item as if it had been chosen.
        row(0).findViewById(R.id.menuButton).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void theOwnerEditsAPostAndTheRowShowsTheNewTitleAndText() throws Exception {
        channel(Peer.signIn("ann.lee@example.com", "Ann Lee"), 0, "Old", "<p>old text</p>", "");
        signIn();
        openChannel();
        postMenu(R.id.action_edit);
        View form = dialog("edit_post").getView();
        // The edit form starts from the post's current title.
        assertEquals("Old", text(form, R.id.editTitle));
        ((TextView) form.findViewById(R.id.editTitle)).setText("New");
        ((TextView) form.findViewById(R.id.editDescription)).setText("new text");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.waitFor(() -> text(row(0), R.id.postTitle).equals("New"), 5000));
        assertEquals("new text", text(row(0), R.id.postText));
    }

    @Test
    public void theOwnerDeletesAPostAfterConfirmingAndTheRowGoes() throws Exception {
        channel(Peer.signIn("ann.lee@example.com", "Ann Lee"), 0, "Keep", "<p>k</p>", "", "Drop", "<p>d</p>", "");
        signIn();
        openChannel();
        // Drop is the newest post and so the top row; after the confirmation only Keep remains.
        postMenu(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> fragment.postsList.getAdapter().getItemCount() == 1, 5000));
        assertEquals("Keep", text(row(0), R.id.postTitle));
    }

    @Test
    public void aRepostSendsTheLinkToAFriendAndTheChannelLinkIsCopied() throws Exception {
        String post = channel(bob, 0, "First", "<p>one</p>", "");
        // bob asks Ann for friendship and Ann accepts from a short-lived connection, which makes
        // bob the only friend in the repost grid.
        bob.sendEvent("ADD_CONTACT", "uuid", ann, "type", 0);
        bob.next("ADD_CONTACT");
        Peer annPeer = Peer.signIn("ann.lee@example.com", "Ann Lee");
        annPeer.sendEvent("ACCEPT_FRIEND_REQUEST", "uuid", bob.uuid);
        annPeer.next("ACCEPT_FRIEND_REQUEST");
        annPeer.closeBlocking();
        signIn();
        openChannel();
        row(0).findViewById(R.id.btn_repost).performClick();
        GridView friends = dialog("repost_dialog").getView().findViewById(R.id.friendsGridView);
        assertEquals(1, friends.getAdapter().getCount());
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        assertEquals("Send to: Bob Stone", ShadowToast.getTextOfLatestToast());
        JSONObject message = bob.next("MESSAGE_SEND");
        assertTrue(message.getString("message").endsWith("go://c?i=" + channel + "&p=" + post));
        // Sharing the channel copies its pseudo link to the clipboard.
        channelMenu(R.id.menu_share).performClick();
        dialog("repost_channel").getView().findViewById(R.id.btn_send).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("go://c?n=morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theChannelsCardShowsItsNamePseudoDescriptionSubscribersAndKind() throws Exception {
        // A vip 0 channel with no posts, opened only so its card can be read.
        channel(bob, 0);
        signIn();
        openChannel();
        fragment.channelIconView.performClick();
        View card = dialog("user_info").getView();
        assertTrue(Host.waitFor(() -> card.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Morning News", text(card, R.id.tv_user_name));
        assertEquals("@morning", text(card, R.id.tv_user_login));
        assertEquals("News at dawn", text(card, R.id.tv_bio));
        // The server reports 2 subscribers here, and vip 0 shows as PUBLIC CHANNEL.
        assertEquals("2 subscribers", text(card, R.id.tv_subscribers_count));
        assertEquals("PUBLIC CHANNEL", text(card, R.id.tv_channel_status));
    }

    @Test
    public void payingForAPrivateChannelOpensItOnlyWithEnoughCoins() throws Exception {
        channel(bob, 1, "Secret", "<p>s</p>", "");
        // Ann gets 4 coins before signing in.
        server.credit(ann, "4");
        signIn();
        openChannel();
        // Opening a private channel without membership shows a refusal and loads no posts.
        assertEquals("Private channel, not allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, fragment.posts.size());
        fragment.channelIconView.performClick();
        DialogFragment card = dialog("user_info");
        Button pay = card.getView().findViewById(R.id.btn_pay_membership);
        // The layout shows the button before the card is filled: wait for the channel's status.
        assertTrue(Host.waitFor(() -> text(card.getView(), R.id.tv_channel_status).length() > 0, 5000));
        assertEquals("🔒 PRIVATE CHANNEL", text(card.getView(), R.id.tv_channel_status));
        assertEquals(View.VISIBLE, pay.getVisibility());
        // Waiting for the button to be enabled again marks the server's reply; with the coins
        // given so far, the payment is refused.
        pay.performClick();
        assertTrue(Host.waitFor(() -> pay.isEnabled(), 5000));
        assertEquals("Pay membership", pay.getText().toString());
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        // After one more coin the same button pays: the card closes and the channel's post loads.
        server.credit(ann, "1");
        pay.performClick();
        assertTrue(Host.waitFor(() -> fragment.posts.size() == 1, 5000));
        assertFalse(card.isAdded());
        assertEquals("Secret", text(row(0), R.id.postTitle));
    }

    @Test
    public void openedAtOnePostTheWholeChannelReloadsFromTheMenu() throws Exception {
        channel(bob, 0, "First", "<p>one</p>", jpeg, "Second", "<p>two</p>", "AAAAGGZ0eXBtcDQy");
        // bob reads the first page of posts, where index 1 is the older post, First, which carries
        // the photo.
        bob.sendEvent("GET_POSTS", "channel_uuid", channel, "page", 0, "post_uuid", "");
        String first = bob.next("GET_POSTS").getJSONObject("data").getJSONArray("posts").getJSONObject(1).getString("id");
        signIn();
        // The link names that post, so the channel opens showing it alone.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("go://c?i=" + channel + "&p=" + first)));
        waitForChannel();
        assertEquals(1, fragment.postsList.getAdapter().getItemCount());
        View open = channelMenu(R.id.menu_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        // In this one-post view menu_open is shown and menu_new is hidden, because Ann does not
        // own the channel.
        assertEquals(View.GONE, ((View) open.getParent()).findViewById(R.id.menu_new).getVisibility());
        // Reloading the whole channel puts Second, the newer video post, on top and hides
        // menu_open again.
        open.performClick();
        assertTrue(Host.waitFor(() -> fragment.postsList.getAdapter().getItemCount() == 2, 5000));
        assertEquals("Second", text(row(0), R.id.postTitle));
        assertEquals(View.GONE, channelMenu(R.id.menu_open).getVisibility());
        // The photo's row now shows the video: its play icon, and a tap on the picture plays it.
        View video = row(0).findViewById(R.id.video_container);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_play_icon).getVisibility());
        // A press and release on the reused row now starts FullVideoActivity.
        ChatTest.touch(video, MotionEvent.ACTION_DOWN);
        ChatTest.touch(video, MotionEvent.ACTION_UP);
        Host.idle();
        assertEquals(FullVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
