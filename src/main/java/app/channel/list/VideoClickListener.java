/*
 * Opens FullVideoActivity for a post's video, passing its URL as the VIDEO_URL extra and starting
 * the intent from the adapter's context.
 */
package app.channel.list;

import android.content.Intent;
import android.view.View;

import com.telronor.link.FullVideoActivity;

public final class VideoClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final String url;

    public VideoClickListener(PostAdapter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, FullVideoActivity.class);
        intent.putExtra("VIDEO_URL", url);
        owner.context.startActivity(intent);
    }
}
