/*
 * Toggles a post's text between its collapsed line limit and no limit, and switches the button
 * label between read less and read more to match.
 */
package app.channel.list;

import android.view.View;
import android.widget.TextView;

import com.telronor.link.R;

public final class ReadMoreClickListener implements View.OnClickListener{
    public final PostAdapter.PostViewHolder holder;
    public final int maxLines;

    public ReadMoreClickListener(PostAdapter.PostViewHolder holder, int maxLines) {
        this.holder = holder;
        this.maxLines = maxLines;
    }

    @Override
    public void onClick(View v) {
        TextView expandButton;
        int textId;
        // The text counts as collapsed when its current max lines equals maxLines. Any other
        // value, such as Integer.MAX_VALUE after expanding, collapses it again.
        if (holder.postText.getMaxLines() == maxLines) {
            holder.postText.setMaxLines(Integer.MAX_VALUE);
            expandButton = holder.expandButton;
            textId = R.string.post_read_less;
        } else {
            holder.postText.setMaxLines(maxLines);
            expandButton = holder.expandButton;
            textId = R.string.post_read_more;
        }
        expandButton.setText(textId);
    }
}
