/*
 * Shows the post's expand button only when its text is cut short, by checking whether the last
 * laid-out line of postText has ellipsized characters.
 */
package app.channel.list;

import android.text.Layout;
import android.view.View;

public final class EllipsisCheckTask implements Runnable {
    public final PostAdapter.PostViewHolder holder;

    public EllipsisCheckTask(PostAdapter.PostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final Layout layout = holder.postText.getLayout();
        // The layout is null until the TextView has been laid out, and the button is then left
        // unchanged.
        if (layout == null) {
            return;
        }
        boolean hasEllipsis = layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
        holder.expandButton.setVisibility(hasEllipsis ? View.VISIBLE : View.GONE);
    }
}
