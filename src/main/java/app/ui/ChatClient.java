/*
 * WebSocket client that carries the app's server protocol as JSON objects keyed by an "event"
 * field. Requests leave through sendEvent. Replies are parsed in onMessage, dispatched by event
 * name and posted to the main thread, where the listener stored in the matching field for that
 * request receives them. Session data from the server lands in App's static fields, and onClose
 * and onError clear App.connecting. The account field must be set before the socket opens, since
 * onOpen reads it.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.net.URI;
import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.channel.view.ReplaceFeedRunnable;
import app.channel.view.ReplaceListRunnable;
import app.chat.ChatDatabaseHelper;
import app.chat.Crypto;
import app.model.ChatMessage;
import app.model.FeedItem;

import com.telronor.link.App;
import com.telronor.link.MainActivity;
import com.telronor.link.services.MyFcmService;

public class ChatClient extends WebSocketClient {

    /**
     * Must be non-null before the socket opens: onOpen sends its email and display name, and
     * UserMenuUpdater reads it as well.
     */
    public GoogleSignInAccount account;

    /**
     * Most of these interfaces declare no methods; reply tasks cast the stored listener to a
     * concrete type to call it, as ChannelResultTask does with channelSearchListener.
     */
    public interface LogListener {
    }

    public interface TaskListener {
    }

    public interface UpdateListener {
        void onChannelLoaded(JSONObject json) throws JSONException;
    }

    public interface ChannelInfoListener {
        void onInfo(JSONObject json);
    }

    public interface HistoryListener {
        void onFeedLoaded(JSONArray array) throws JSONException;
    }

    public interface WriteListener {
    }

    public interface ResultListener {
        void onDeleteResult(String result);
    }

    public interface ReadListener {
    }

    public interface ChannelListener {
    }

    public interface SyncListener {
    }

    public interface ContactListener {
    }

    public interface OpenListener {
    }

    public interface StateListener {
    }

    public interface CloseListener {
        void onComments(JSONArray array) throws JSONException;
    }

    public interface ErrorListener {
    }

    public interface MessageListener {
    }

    public interface ChatListener {
    }

    public interface ConnectionListener {
    }

    public interface PayloadListener {
        void onPayload(JSONObject json);
    }

    /**
     * One slot per reply type. Setting a slot replaces the earlier listener rather than adding
     * one, so a second request takes over the reply meant for the first caller. Where onMessage
     * checks a slot, a reply whose slot is null is dropped.
     */
    public HistoryListener stickersListener;
    public ChannelInfoListener channelInfoListener;
    public ResultListener removalListener;
    public WriteListener channelSaveListener;
    public ReadListener contactAddListener;
    public ChannelListener postCreatedListener;
    public SyncListener postUpdateListener;
    public ContactListener postDeleteListener;
    public OpenListener likeListener;
    public StateListener viewsListener;
    public CloseListener commentsListener;
    public ErrorListener commentSentListener;
    public MessageListener membershipListener;
    public ChatListener channelSearchListener;
    public ConnectionListener publicKeyListener;
    public TaskListener userDataListener;
    public UpdateListener channelLoadListener;
    public LogListener loginCheckListener;
    public PayloadListener payloadListener;
    public Context context;
    /**
     * Set only when the server sends NEED_UPDATE, and nothing shown resets it; UserMenuUpdater
     * then paints the menu's update entry red.
     */
    public boolean updateAvailable;

    public ChatClient(Context context, URI uri) {
        super(uri);
        this.context = context;
    }

    /** Once open, the socket identifies the signed-in account; the AUTH reply starts the session. */
    @Override
    public void onOpen(ServerHandshake handshake) {
        sendEvent("AUTH", "email", account.getEmail(), "name", account.getDisplayName());
    }

    /**
     * Hands each reply to the task that handles it, on the main thread. A reply for a listener
     * slot nobody set, and any text that is not JSON (a heartbeat echo), is dropped.
     */
    @Override
    public void onMessage(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        // A missing "event" gives an empty string, which matches no case, so the message is
        // ignored.
        String event = json.optString("event");
        switch (event) {
            case "AUTH": onAuth(json); break;
            case "MESSAGE_SEND": onChatMessage(json); break;
            case "GET_LOST_MESSAGES":
                // Both tasks go to the main looper's queue in this order, so the FCM token fetch
                // runs after the lost messages are saved.
                post(new SaveMessagesTask(this, json.optJSONArray("data")));
                post(MyFcmService::fetchToken);
                break;
            case "SEARCH_USER":
            case "SEARCH_CHANNEL":
                // Both search kinds replace the contents of the same App.searchListener list; a
                // missing data array becomes an empty list in contacts().
                if (App.searchListener != null) post(new ReplaceListRunnable(App.searchListener, contacts(json.optJSONArray("data"))));
                break;
            case "ADD_CONTACT": if (contactAddListener != null) post(new ContactAddTask(this, json)); break;
            // Not wrapped in post here: onFriendRequest does its own posting and returns early
            // when there is no contact list.
            case "FRIEND_REQUEST": onFriendRequest(json.optJSONObject("contact")); break;
            case "ACCEPT_FRIEND_REQUEST":
            case "FRIEND_APPROVED": post(new ApproveRunnable(this, json)); break;
            case "DELETE_FRIEND":
            case "DELETE_CHANNEL":
            case "UN_SUBSCRIBE": if (removalListener != null) post(new ResultTask(this, json)); break;
            case "CREATE_CHANNEL":
                if (json.has("contact")) post(new ListAppendRunnable(contacts(new JSONArray().put(json.optJSONObject("contact")))));
                // falls through: the new channel's row is then filled like a saved one
            case "SAVE_CHANNEL": if (channelSaveListener != null) post(new PseudoCheckRunnable(this, json)); break;
            // The lambda reads channelInfoListener when it runs, not when it is posted, so a
            // listener set in between receives this reply.
            case "GET_CHANNEL_INFO": if (channelInfoListener != null) post(() -> channelInfoListener.onInfo(json)); break;
            case "GET_CHANNEL_BY_PSEUDO": if (channelSearchListener != null) post(new ChannelResultTask(this, json)); break;
            case "PAY_CHANNEL_MEMBERSHIP": if (membershipListener != null) post(new DialogResultTask(this, json)); break;
            case "GET_POSTS": if (channelLoadListener != null) post(new ChannelLoadTask(this, json)); break;
            case "VIEW_POST": if (viewsListener != null) post(new ViewsUpdateRunnable(this, json)); break;
            case "POST_LIKE_UPDATE": if (likeListener != null) post(new LikeUpdateRunnable(this, json)); break;
            case "GET_POST_COMMENTS":
                if (commentsListener != null) post(() -> {
                    try {
                        // A missing data array reaches onComments as null; a JSONException from
                        // the listener is only printed.
                        commentsListener.onComments(json.optJSONArray("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                break;
            case "SET_POST_COMMENT": if (commentSentListener != null) post(new CommentSentTask(this, json)); break;
            case "CREATE_POST": if (postCreatedListener != null) post(new MessageTask(this, json)); break;
            case "UPDATE_POST": if (postUpdateListener != null) post(new RecyclerUpdateRunnable(this, json)); break;
            case "DELETE_POST": if (postDeleteListener != null) post(new RemoveItemTask(this, json)); break;
            case "GET_USER_DATA": if (userDataListener != null) post(new UserCardRunnable(this, json)); break;
            // Posted with no listener check, like the toast tasks further down.
            case "GET_OWN_DATA": post(new ProfileOpenRunnable(json)); break;
            case "SET_OWN_DATA":
            case "SET_USER_AVATAR": post(new DoneToastTask(this, json)); break;
            case "IS_LOGIN_BUSY": if (loginCheckListener != null) post(new LoginCheckTask(this, json)); break;
            case "GET_SECRET_PUBLIC_KEY": if (publicKeyListener != null) post(new PublicKeyRunnable(this, json)); break;
            // Checked when it runs: the profile may have closed since the balance was asked for.
            case "WALLET_BALANCE": post(() -> { if (App.profileFragment != null) new BalanceUpdateRunnable(json).run(); }); break;
            case "WALLET_TRANSFER": post(new FailToastTask(this, json)); break;
            case "GET_STICKERS": if (stickersListener != null) post(new StickersTask(this, json)); break;
            case "PHONE_CALLBACK": onPhoneCallback(json); break;
            case "DUPLICATE": post(new DuplicateToastRunnable(this)); break;
            case "VERSION": post(new VersionToastRunnable(this)); break;
            case "NEED_UPDATE":
                // Set on the socket thread before the toast task is posted, so the flag is already
                // true when that task runs.
                updateAvailable = true;
                post(new NeedUpdateToastRunnable(this));
                break;
            case "UPDATING": post(new UpdatingToastRunnable(this)); break;
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only the flag is cleared here; no reconnect is started.
        App.connecting = false;
    }

    @Override
    public void onError(Exception ex) {
        App.connecting = false;
        // String.valueOf turns a null exception message into the text "null".
        Log.e("SOCKET", String.valueOf(ex.getMessage()));
    }

    private void post(Runnable task) {
        // onMessage runs on the socket's reading thread, and views may only be touched on the main
        // thread. A new Handler per call still feeds the one main-looper queue, which keeps
        // posting order.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * The session starts: the user's id and wallet, the contact list (replaced, so a reconnect
     * does not repeat it), then the drawer fades in.
     */
    private void onAuth(JSONObject json) {
        // optString stores an empty string for any missing field, so these App fields are never
        // null after AUTH.
        App.connecting = false;
        App.sessionUuid = json.optString("uuid");
        App.wallet = json.optString("wallet");
        App.contractAddress = json.optString("contract");
        App.recipientAddress = json.optString("recipient");
        // When the contact list does not exist yet, this reply's contacts are not shown.
        if (App.contactList != null) post(new ReplaceFeedRunnable(App.contactList, true, contacts(json.optJSONArray("contacts"))));
        post(new FadeInRunnable(this));
        MainActivity main = App.mainActivity;
        // main is captured now, but its pendingLink is read only when the task runs, after the
        // contact and fade-in tasks queued before it.
        if (main != null) post(() -> main.openLink(main.pendingLink));
    }

    /** A message from or to the signed-in user: stored, then shown or marked unread. */
    private void onChatMessage(JSONObject json) {
        boolean isMine = json.optBoolean("is_mine");
        String content = json.optString("message");
        if (json.optBoolean("encrypted")) {
            // Only messages flagged encrypted go through Crypto.decrypt; others are stored and
            // shown as received.
            content = Crypto.decrypt(content);
        }
        // optDouble yields NaN rather than null for a missing ratio, so the boxed ratio is never
        // null here; a missing type becomes 0.
        ChatMessage message = new ChatMessage(content, json.optString("datetime"), isMine, json.optInt("type"), json.optDouble("ratio"), json.optString("graph"));
        // Saved on the socket thread before the UI task is posted; input_id goes into the
        // contact_uuid column.
        saveMessage(message, json.optString("input_id"), App.sessionUuid);
        post(new InputMessageTask(this, json, message, isMine));
    }

    /** A friend request: a known row goes back to pending, an unknown requester joins the list. */
    private void onFriendRequest(JSONObject contact) {
        if (App.contactList == null) return;
        post(() -> {
            for (FeedItem item : App.contactList.contacts) {
                // The first row whose id matches only gets the new access value and a
                // notification, so a known requester never gains a second row.
                if (item.id.equals(contact.optString("uuid"))) {
                    item.access = contact.optInt("access");
                    new NotifyTask(contact).run();
                    return;
                }
            }
            // Reached only when no existing row matched the uuid.
            new ListRefreshTask(contacts(new JSONArray().put(contact))).run();
        });
    }

    /**
     * Call signalling from a peer: into the open call, or else kept for the call that rings (from
     * its offer on) until it is answered or declined; only the offer rings.
     */
    private void onPhoneCallback(JSONObject json) {
        // While a call is open, its listener takes every signalling message, offer or not.
        if (payloadListener != null) {
            post(new ForwardTask(this, json));
        } else if (App.mainActivity != null) {
            post(() -> {
                // Example: an offer arriving with an empty list is added and rings. A later
                // candidate is added because the list is no longer empty. A candidate arriving
                // before any offer finds the list empty and is dropped.
                boolean offer = "offer".equals(json.optString("type"));
                if (offer || !App.mainActivity.incomingOffers.isEmpty()) App.mainActivity.incomingOffers.add(json.optString("data"));
                if (offer) new IncomingCallTask(App.mainActivity, json).run();
            });
        }
    }

    /** Contact rows as the server sends them. */
    private static ArrayList<FeedItem> contacts(JSONArray array) {
        ArrayList<FeedItem> items = new ArrayList<>();
        // A null array gives an empty list, because the null check sits in the loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Missing string fields become empty strings and missing ints become 0; the tenth
            // argument is always false.
            FeedItem item = new FeedItem(o.optString("uuid"), o.optString("name"), o.optString("owner"), o.optInt("type"), o.optString("login"), o.optInt("role"), o.optInt("plan"), o.optInt("status"), o.optInt("incoming"), false, o.optInt("vip"), o.optString("members"));
            item.isBot = o.optInt("is_bot");
            item.access = o.optInt("access");
            item.imageVersion = o.optString("updated");
            items.add(item);
        }
        return items;
    }

    public void requestChannelInfo(String uuid, ChannelInfoListener listener) {
        // The listener is stored before sending so it is in place when the reply comes. If the
        // socket is closed, sendEvent drops the request and the listener stays set with no reply
        // coming.
        channelInfoListener = listener;
        sendEvent("GET_CHANNEL_INFO", "uuid", uuid);
    }

    public void saveMessage(ChatMessage message, String uuid, String sessionUuid) {
        try {
            // A new helper and database connection are opened for each message and closed after
            // the insert.
            ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output
            // with line breaks.
            String base64Content = Base64.encodeToString(message.content.getBytes(), Base64.DEFAULT);
            ContentValues values = new ContentValues();
            values.put("contact_uuid", uuid);
            values.put("session_uuid", sessionUuid);
            values.put("content", base64Content);
            values.put("timestamp", message.timestamp);
            values.put("is_mine", message.isMine ? 1 : 0);
            values.put("type", message.type);
            values.put("ratio", message.ratio);
            values.put("graph", message.graph);
            db.insert("messages", null, values);
            db.close();
        } catch (Exception e) {
            // Any failure is only logged; onChatMessage still posts the task that shows the
            // message.
            Log.e("LOSTMSG", e.getMessage());
        }
    }

    // data holds key/value pairs: data[0] is a key, data[1] its value, and so on
    public void sendEvent(String event, Object... data) {
        // When isOpen() is false the event is dropped, not queued, and only a short toast is shown.
        if (!isOpen()) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put("event", event);
            // Example: sendEvent("AUTH", "email", e, "name", n) sends
            // {"event":"AUTH","email":e,"name":n}. With an odd count, data[i + 1] runs past the
            // array; the exception is caught and nothing is sent.
            for (int i = 0; i < data.length; i += 2) {
                wrapper.put(data[i].toString(), data[i + 1]);
            }
            send(wrapper.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
