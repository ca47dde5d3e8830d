/*
 * Stores a batch of received messages in the local chat database. For each array entry it makes
 * sure the sender has a contact-list entry, decrypts the text when flagged, Base64-encodes it and
 * inserts a row marked as not mine. After the loop the contact-list adapter is refreshed once.
 */
package app.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import app.chat.ChatDatabaseHelper;
import app.chat.Crypto;
import app.model.FeedItem;

import com.telronor.link.App;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveMessagesTask implements Runnable {
    public final ChatClient owner;
    public final JSONArray array;

    @Override
    public final void run() {
        ChatClient owner = this.owner;
        JSONArray array = this.array;
        Objects.requireNonNull(owner);
        int index = 0;
        while (index < array.length()) {
            try {
                JSONObject item = array.getJSONObject(index);
                // markUnread returns false when no entry with this output_id exists, and only then
                // is a new contact built from the entry's fields and added.
                boolean markUnread = App.contactList.markUnread(item.optString("output_id"));
                if (!markUnread) {
                    FeedItem contact = new FeedItem(item.optString("output_id"), item.optString("name"), item.optString("owner"), 0, item.optString("login"), 0, 0, 2, 1, false, 0, "");
                    App.contactList.contacts.add(contact);
                }
                String message = item.optString("message");
                if (item.optBoolean("encrypted")) {
                    // Only entries with the encrypted flag pass through Crypto.decrypt; the others
                    // are stored as received.
                    message = Crypto.decrypt(message);
                }
                String timestamp = item.optString("datetime");
                int type = item.optInt("type");
                // optDouble yields NaN for a missing ratio, and that NaN is what gets stored.
                Double ratio = Double.valueOf(item.optDouble("ratio"));
                String graph = item.optString("graph");
                String contactUuid = item.optString("output_id");
                String sessionUuid = App.sessionUuid;
                try {
                    // A new helper and a new writable database are opened, then closed, for every
                    // message.
                    SQLiteDatabase writableDatabase = new ChatDatabaseHelper(owner.context).getWritableDatabase();
                    // The text is stored Base64-encoded, and getBytes uses the platform default
                    // charset.
                    String content = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("contact_uuid", contactUuid);
                    contentValues.put("session_uuid", sessionUuid);
                    contentValues.put("content", content);
                    contentValues.put("timestamp", timestamp);
                    contentValues.put("is_mine", Integer.valueOf(0));
                    contentValues.put("type", Integer.valueOf(type));
                    contentValues.put("ratio", ratio);
                    contentValues.put("graph", graph);
                    writableDatabase.insert("messages", null, contentValues);
                    writableDatabase.close();
                    index++;
                } catch (Exception e) {
                    Log.e("LOSTMSG", e.getMessage());
                    // The index also advances after a failed insert, so only that one message is
                    // lost and the loop never repeats the same index.
                    index++;
                }
            } catch (JSONException e) {
                // A JSON error returns at once, which leaves later entries unsaved and the adapter
                // not notified.
                return;
            }
        }
        App.contactList.adapter.notifyDataSetChanged();
    }

    public SaveMessagesTask(ChatClient owner, JSONArray array) {
        this.owner = owner;
        this.array = array;
    }
}
