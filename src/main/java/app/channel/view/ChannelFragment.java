/*
 * Shows one channel's posts in a list. onCreateView reads the channel and post ids from the
 * arguments and builds a PostAdapter and date headers over one shared posts list. It then calls
 * loadPosts, which installs a ChannelInfoListener on the shared client and requests page 0. A
 * scroll listener tracks which post sits at the list's vertical centre, and once a post has held
 * that spot for five seconds it runs CenterPostRunnable for it on the main-thread handler.
 * onDestroy cancels those pending tasks, and slideOutAndDismiss slides the view off to the right
 * before RemoveChannelFragmentRunnable runs.
 */
package app.channel.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.App;
import com.telronor.link.R;

import app.ui.ChatClient;
import app.chat.DateHeaderDecoration;
import app.image.ImageLoader;
import app.channel.list.PostAdapter;
import app.model.ChannelPost;

import java.util.ArrayList;

public class ChannelFragment extends Fragment implements App.AppListener {
    public ImageView channelIconView;
    public TextView channelNameView;

    public View rootView;
    public String channelTitle;
    public String channelSubtitle;
    public String channelUuid;
    public String publicUuid;
    public String channelNote;
    public PostAdapter postsAdapter;
    public RecyclerView postsList;

    /**
     * Main-thread handler shared by the scroll listener's delayed tasks; onDestroy empties it with
     * removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The same list instance goes to DateHeaderDecoration and PostAdapter, so both see whatever is
     * added to it.
     */
    public final ArrayList<ChannelPost> posts = new ArrayList<>();

    public void loadPosts() {
        ChatClient client = App.client;
        final String channelUuid = this.channelUuid;
        final String post_uuid = this.publicUuid;

        // Set before GET_POSTS is sent, replacing whatever channel listener the client held
        // before.
        client.channelLoadListener = new ChannelInfoListener(this);

        // Always asks for page 0; post_uuid is the public_uuid argument, or an empty string when
        // that key was missing.
        client.sendEvent("GET_POSTS", "channel_uuid", channelUuid, "page", 0, "post_uuid", post_uuid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel, container, false);

        postsList = rootView.findViewById(R.id.channel_posts_list);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setStackFromEnd(false);

        postsList.setLayoutManager(llm);

        postsList.addItemDecoration(new DateHeaderDecoration(getActivity(), posts));

        // With no arguments, channelUuid and publicUuid stay null; with arguments, a missing key
        // yields an empty string.
        if (getArguments() != null) {
            channelUuid = getArguments().getString("channel_uuid", "");
            publicUuid = getArguments().getString("public_uuid", "");
        }

        postsAdapter = new PostAdapter(getActivity(), posts, channelUuid);
        postsList.setAdapter(postsAdapter);

        channelNameView = rootView.findViewById(R.id.channel_name);
        channelIconView = rootView.findViewById(R.id.channel_icon);

        ImageView btnClose = rootView.findViewById(R.id.btn_channel_close);
        btnClose.setOnClickListener(new CloseButtonClickListener(this));
        channelIconView.setOnClickListener(new UserInfoClickListener(this));


        ImageLoader.loadTiledBackground(getActivity(), postsList, App.mediaUrl + "web/content/resources/images/bg-c.jpg");

        // The view starts hidden and shifted one container width to the right.
        rootView.setTranslationX((float) container.getWidth());
        rootView.setVisibility(View.GONE);

        PostScrollListener scrollListener =  new PostScrollListener() {
            public int lastPosition = -1;
            public Runnable scrollRunnable = null; // To store the delayed task
            public LinearLayoutManager layoutManager = (LinearLayoutManager) postsList.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A zero vertical delta while autoScroll is set posts a ResetFlagRunnable for this
                // listener and skips the centre search.
                if (dy == 0 && autoScroll) {
                    recyclerView.post(new ResetFlagRunnable(this));
                    return;
                }

                if (this.layoutManager == null) {
                    return;
                }

                int viewHeight = recyclerView.getHeight();
                // Example: a 1000 px list has centre 500, and an item with top 420 and bottom 610
                // spans it. Items are checked in order and the first match wins, so an item ending
                // exactly at 500 beats the next one starting there.
                int center = viewHeight / 2;
                int currentCenteredPosition = -1;

                // Find the visible item that spans the vertical center of the list
                int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        int itemTop = itemView.getTop();
                        int itemBottom = itemView.getBottom();

                        if (itemTop <= center && itemBottom >= center) {
                            currentCenteredPosition = i;
                            break;
                        }
                    }
                }

                // Only a change of centred item restarts the timer. The previous pending task is
                // cancelled first, so CenterPostRunnable runs only for an item that stayed centred
                // for five seconds with no change in between.
                if (currentCenteredPosition != -1 && currentCenteredPosition != lastPosition) {
                    lastPosition = currentCenteredPosition;

                    if (scrollRunnable != null) {
                        handler.removeCallbacks(scrollRunnable);
                    }

                    // Run the task for the centered item after 5 seconds
                    scrollRunnable = new CenterPostRunnable(this, currentCenteredPosition, recyclerView);

                    handler.postDelayed(scrollRunnable, 5000);
                }
            }


        };

        scrollListener.adapter = postsAdapter;
        // onDestroy clears it again.
        postsList.addOnScrollListener(scrollListener);

        loadPosts();

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending CenterPostRunnable and any other queued task so none of them runs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);

        postsList.clearOnScrollListeners();


    }


    @Override
    public void slideOutAndDismiss() {
        final View v = getView();
        // Slides the view right by its own width over 200 ms; the removal runnable runs only when
        // the animation ends.
        v.animate()
                .translationX(v.getWidth())
                .setDuration(200)
                .withEndAction(new RemoveChannelFragmentRunnable(this))
                .start();
    }

}
