/*
 * Opens the local SQLite store for chat messages at schema version 1 and creates its single
 * messages table the first time the database is opened.
 */
package app.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
    public ChatDatabaseHelper(Context c) {
        super(c, "chat_store.db", null, 1);
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        // Each row is one message: the contact and session it belongs to, its text, a timestamp
        // kept as text, a type code, a ratio, a graph string, and is_mine stored as INTEGER
        // because SQLite has no boolean type.
        db.execSQL("CREATE TABLE messages (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "contact_uuid TEXT, " +
                "session_uuid TEXT, " +
                "content TEXT, " +
                "timestamp TEXT, " +
                "type INTEGER, " +
                "ratio REAL, " +
                "graph TEXT, " +
                "is_mine INTEGER)");
    }

    /**
     * Left empty, so a version bump leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int i, int i1) {
    }
}
