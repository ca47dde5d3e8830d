/*
 * Resets the top and bottom views' offsets and pads the list's bottom by the bottom view's height,
 * so the last rows can scroll clear of it.
 */
package app.channel.dialog;

import android.view.View;
import android.widget.ListView;

public final class ListPaddingTask implements Runnable {
    public final View topView;
    public final View bottomView;
    public final ListView listView;

    public ListPaddingTask(View topView, View bottomView, ListView listView) {
        this.topView = topView;
        this.bottomView = bottomView;
        this.listView = listView;
    }

    @Override
    public final void run() {
        topView.setTranslationY(0.0F);
        bottomView.setTranslationY(0.0F);
        // getHeight is 0 until the bottom view has been laid out, which would leave no padding.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bottomView.getHeight());
        listView.setClipToPadding(false);
    }
}
