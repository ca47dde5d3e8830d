/*
 * Binds each ChannelPost to one post layout: title, an owner-only menu, like state and counters,
 * HTML body text, an optional image or video preview, the posting time and a collapsible
 * read-more. Media URLs are built from App.mediaUrl, the post owner, channelId and the post id.
 * Sizing the thumbnail and checking whether the text overflows both need measured views, so they
 * are posted to run after the bind returns. Clicks go to separate listener classes, each built
 * with the adapter and the data it needs.
 */
package app.channel.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChannelPost;

import com.bumptech.glide.Glide;
import com.telronor.link.App;
import com.telronor.link.R;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and start Glide loads.
     */
    public final Context context;
    public final ArrayList<ChannelPost> posts;
    /**
     * The channel segment of every media URL built in onBindViewHolder.
     */
    public final String channelId;

    public PostAdapter(Context context, ArrayList<ChannelPost> posts, String channelId) {
        this.context = context;
        this.posts = posts;
        this.channelId = channelId;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new PostViewHolder(inflater.inflate(R.layout.post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChannelPost post = posts.get(position);

        // Always true here, since onCreateViewHolder only makes PostViewHolder.
        if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;

            postHolder.postTitle.setText(post.title);

            // The menu shows only on the user's own posts. Both branches set visibility because
            // rows are recycled.
            if (post.ownerId.equals(App.sessionUuid)) {

                postHolder.menuButton.setVisibility(View.VISIBLE);
                postHolder.menuButton.setOnClickListener(new MenuClickListener(this, holder));
            } else {
                postHolder.menuButton.setVisibility(View.GONE);
            }

            // A liked value of exactly 1 shows the filled heart; any other value shows the
            // outline.
            postHolder.likeButton.setImageResource(post.liked == 1 ? R.drawable.ic_favorite_24 : R.drawable.ic_favorite_border_24);
            postHolder.likesCount.setText(String.valueOf(post.likes));
            postHolder.commentsCount.setText(String.valueOf(post.comments));
            postHolder.viewsCount.setText(String.valueOf(post.views));

            postHolder.likeButton.setOnClickListener(new LikeClickListener(this, post, postHolder));
            postHolder.commentsButton.setOnClickListener(new CommentsClickListener(this, post));
            postHolder.repostButton.setOnClickListener(new RepostClickListener(this, post));

            // The HTML is parsed, then toString drops its styling and links and trim removes
            // whitespace at the edges, so "<p>Hi</p>" shows as "Hi". post.text must be non-null.
            postHolder.postText.setText(HtmlCompat.fromHtml(post.text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim());
            // Visibility follows the raw string's length, not the length of the rendered text.
            postHolder.postText.setVisibility(post.text.length() == 0 ? View.GONE : View.VISIBLE);

            if (post.mediaType > 0) {
                // With ownerId "o", channelId "c", id 7 and mediaType 1 this ends in
                // "o/channels/c/7.jpg". Type 2 ends in ".mp4", and any other positive type gets no
                // extension.
                String url = new StringBuilder()
                        .append(App.mediaUrl).append("web/content/media/")
                        .append(post.ownerId)
                        .append("/channels/")
                        .append(channelId)
                        .append("/")
                        .append(post.id)
                        .append(post.mediaType == 1 ? ".jpg" : post.mediaType == 2 ? ".mp4" : "")
                        .toString();

                // Non-video media hides the play icon but keeps its space with INVISIBLE, and video
                // shows it again on a recycled row. Posts without media use GONE below.
                if (post.mediaType != 2) {
                    postHolder.videoPlayIcon.setVisibility(View.INVISIBLE);
                } else {
                    postHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                }

                if (post.mediaType == 1) {
                    Glide.with(context).load(url).into(postHolder.postImagePreview);
                    // A per-post transition name keeps shared-element transitions apart when
                    // several images are on screen.
                    String transitionName = "transition_" + post.id;
                    ViewCompat.setTransitionName(postHolder.postImagePreview, transitionName);

                    postHolder.postImagePreview.setOnClickListener(
                            new ImageClickListener(this, transitionName, url, postHolder)
                    );
                } else if (post.mediaType == 2) {
                    // Shows the frame at one second, as frame takes microseconds.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .frame(1000000L)
                            .into(postHolder.postImagePreview);
                    // A recycled image row's preview would still take the tap meant for the video.
                    postHolder.postImagePreview.setClickable(false);

                    // For videos the container, not the preview, takes the tap.
                    postHolder.videoContainer.setOnClickListener(new VideoClickListener(this, url));
                }

                if (post.mediaRatio > 0) {
                    // Posted to run after the current bind, once bodyContainer can have been laid
                    // out, so ThumbnailSizeTask works from measured sizes.
                    postHolder.bodyContainer.post(new ThumbnailSizeTask(postHolder, post));
                }

                // Shown for both media types after the branches above, undoing the GONE that a
                // post without media may have left on a recycled row.
                postHolder.postImagePreview.setVisibility(View.VISIBLE);
            } else {
                // Posts with mediaType 0 or below collapse both the preview and the play icon.
                postHolder.postImagePreview.setVisibility(View.GONE);
                postHolder.videoPlayIcon.setVisibility(View.GONE);
            }

            String timeString = post.date;
            // Takes the second space-separated piece and cuts it at its last colon, so "x
            // 14:05:33" gives "14:05". That piece must contain a colon, because lastIndexOf
            // returning -1 makes substring throw.
            if (timeString != null && timeString.contains(" ")) {
                String time = timeString.split(" ")[1];
                postHolder.postTime.setText(time.substring(0, time.lastIndexOf(":")));
            }

            // Every bind starts collapsed at 8 lines, so a row expanded earlier doesn't stay
            // expanded after recycling. The same 8 is passed to ReadMoreClickListener.
            postHolder.postText.setMaxLines(8);
            // The read-more button hides along with empty text, since it copies the postText
            // visibility set above.
            postHolder.expandButton.setVisibility(postHolder.postText.getVisibility());
            postHolder.expandButton.setText(R.string.post_read_more);
            postHolder.expandButton.setOnClickListener(new ReadMoreClickListener(postHolder, 8));
            // Posted so that EllipsisCheckTask runs after this bind, once the text can have been
            // laid out.
            postHolder.postText.post(new EllipsisCheckTask(postHolder));
        }
    }

    /**
     * Finds every view once per holder; the like, comments and repost buttons and their counters
     * are refreshed by each bind.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout bodyContainer;
        public FrameLayout videoContainer;
        public TextView postText;
        public TextView postTitle;
        public ImageView postImagePreview;
        public TextView postTime;
        public ImageView videoPlayIcon;
        public ImageView menuButton;
        public ImageView likeButton, commentsButton, repostButton;
        public TextView likesCount, commentsCount, viewsCount;
        public TextView expandButton;

        public PostViewHolder(View itemView) {
            super(itemView);
            Handler runner = new Handler(Looper.getMainLooper());

            bodyContainer = itemView.findViewById(R.id.post_body);
            videoContainer = itemView.findViewById(R.id.video_container);
            postText = itemView.findViewById(R.id.postText);
            postTitle = itemView.findViewById(R.id.postTitle);
            postImagePreview = itemView.findViewById(R.id.postImagePreview);
            postTime = itemView.findViewById(R.id.postTime);
            videoPlayIcon = itemView.findViewById(R.id.video_play_icon);
            TextureView videoTexture = itemView.findViewById(R.id.video_texture);
            menuButton = itemView.findViewById(R.id.menuButton);

            likeButton = itemView.findViewById(R.id.btn_like);
            commentsButton = itemView.findViewById(R.id.btn_comments);
            repostButton = itemView.findViewById(R.id.btn_repost);
            likesCount = itemView.findViewById(R.id.likes_count);
            commentsCount = itemView.findViewById(R.id.comments_count);
            viewsCount = itemView.findViewById(R.id.viewsCount);
            expandButton = itemView.findViewById(R.id.tv_expand);
        }
    }
}
