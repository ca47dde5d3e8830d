/*
 * Runs once a post has been held in the center of the list. It reads that post's id from the
 * recycler's PostAdapter at the captured position. It then puts a PostViewedListener on the shared
 * App.client and sends VIEW_POST for that id.
 */
package app.channel.view;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.App;

import app.ui.ChatClient;
import app.channel.list.PostAdapter;

public final class CenterPostRunnable implements Runnable {
    public final PostScrollListener scrollListener;
    public final int position;
    public final RecyclerView recycler;
    public CenterPostRunnable(PostScrollListener scrollListener, int position, RecyclerView recycler) {
        this.scrollListener = scrollListener;
        this.position = position;
        this.recycler = recycler;
    }
    @Override public void run() {
        PostScrollListener capListener = scrollListener;
        int pos = position;
        RecyclerView recycler2 = recycler;
        Log.d("CENTER", "Пост удерживается в центре 2 сек: " + pos);
        // Assumes the adapter is a PostAdapter and that pos is still a valid index into its posts
        // when this runs.
        PostAdapter adapter = (PostAdapter) recycler2.getAdapter();
        String postId = adapter.posts.get(pos).id;
        ChatClient client = App.client;
        // Set before sending, so the reply finds this listener; it replaces whatever viewsListener
        // was there before.
        client.viewsListener = new PostViewedListener(capListener, pos, recycler2);
        client.sendEvent("VIEW_POST", "post_id", postId);
    }
}
