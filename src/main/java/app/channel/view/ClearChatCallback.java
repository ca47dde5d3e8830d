/*
 * Deletes the current contact's messages for this session from the local messages table, then
 * empties the in-memory list and refreshes the adapter. Finally, it sends a CLEAR_CACHE_FOLDER
 * event with the contact's uuid.
 */
package app.channel.view;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

import app.chat.Callback;
import app.chat.ChatDatabaseHelper;

public final class ClearChatCallback implements Callback
{
    public final ChatFragment fragment;

    @Override
    public final void invoke()
    {
        MainActivity activity = (MainActivity)fragment.getActivity();
        String contactUuid = fragment.contactUuid;
        ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(activity);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both conditions must match, so rows for the same contact stored under another session
        // are kept.
        String[] selectionArgs = new String[]{contactUuid, App.sessionUuid};
        int deletedRows = db.delete("messages",
            "contact_uuid = ? AND session_uuid = ?",
            selectionArgs
        );
        db.close();

        Log.d("DB_DEBUG", "Удалено сообщений для "+contactUuid+": "+deletedRows);
        // Clearing the list and notifying the adapter keeps the screen in step with the emptied
        // table.
        fragment.messages.clear();
        fragment.chatAdapter.notifyDataSetChanged();
        Toast.makeText(fragment.getActivity(), "Chat cleared", Toast.LENGTH_SHORT).show();
        App.client.sendEvent("CLEAR_CACHE_FOLDER", "uuid", fragment.contactUuid);
    }

    public ClearChatCallback(ChatFragment fragment)
    {
        this.fragment = fragment;
    }
}
