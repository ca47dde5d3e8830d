package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ChatDatabaseHelper;
import app.model.ChatMessage;

/**
 * Holds one listener slot per kind of reply, plus the context used for toasts and the message
 * database. The URI goes straight to the superclass.
 */
public class ChatClient extends WebSocketClient {

    public GoogleSignInAccount account;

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

    public HistoryListener historyListener;
    public ChannelInfoListener channelInfoListener;
    public ResultListener resultListener;
    public WriteListener writeListener;
    public ReadListener readListener;
    public ChannelListener channelListener;
    public SyncListener syncListener;
    public ContactListener contactListener;
    public OpenListener openListener;
    public StateListener stateListener;
    public CloseListener closeListener;
    public ErrorListener errorListener;
    public MessageListener messageListener;
    public ChatListener chatListener;
    public ConnectionListener connectionListener;
    public TaskListener sessionState;
    public UpdateListener updateListener;
    public LogListener logListener;
    public PayloadListener payloadListener;
    public Context context;
    public boolean updateAvailable;

    public ChatClient(Context context, URI uri) {
        super(uri);
        this.context = context;
    }

    // dispatcher: issue 3
    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    // dispatcher: issue 3
    @Override
    public void onMessage(String message) {
    }

    // dispatcher: issue 3
    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    // dispatcher: issue 3
    @Override
    public void onError(Exception ex) {
    }

    /**
     * The single channelInfoListener slot keeps only the latest listener, so a second call before
     * a reply replaces the first caller's listener.
     */
    public void requestChannelInfo(String uuid, ChannelInfoListener listener) {
        channelInfoListener = listener;
        sendEvent("GET_CHANNEL_INFO", "uuid", uuid);
    }

    /**
     * Opens and closes its own database helper on every call, so no earlier setup is needed. Any
     * exception is logged under LOSTMSG and the message is not stored.
     */
    public void saveMessage(ChatMessage message, String uuid, String sessionUuid) {
        try {
            ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The column holds Base64 of the content's bytes in the default charset, never the raw
            // text. Base64.DEFAULT also inserts line breaks.
            String base64Content = Base64.encodeToString(message.content.getBytes(), Base64.DEFAULT);
            ContentValues values = new ContentValues();
            values.put("contact_uuid", uuid);
            values.put("session_uuid", sessionUuid);
            values.put("content", base64Content);
            values.put("timestamp", message.timestamp);
            // Stored as 1 or 0 because SQLite has no boolean column type.
            values.put("is_mine", message.isMine ? 1 : 0);
            values.put("type", message.type);
            values.put("ratio", message.ratio);
            values.put("graph", message.graph);
            db.insert("messages", null, values);
            db.close();
        } catch (Exception e) {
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
            // Pairs are read two at a time, so sendEvent("GET_CHANNEL_INFO", "uuid", "abc") sends
            // {"event":"GET_CHANNEL_INFO","uuid":"abc"}. An odd count throws on the missing value,
            // and then nothing is sent. A key named "event" overwrites the event name.
            for (int i = 0; i < data.length; i += 2) {
                wrapper.put(data[i].toString(), data[i + 1]);
            }
            send(wrapper.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
