package app.channel.view;

import android.view.View;

public final class ShowHeaderRunnable implements Runnable {
    public final ChannelFragment owner;

    public ShowHeaderRunnable(ChannelFragment owner) { this.owner = owner; }

    /**
     * Refreshes the posts list, then shows the screen and slides the root view back to x = 0 over
     * 300 ms.
     */
    @Override public void run() {
        owner.postsAdapter.notifyDataSetChanged();
        owner.rootView.setVisibility(View.VISIBLE);
        owner.rootView.animate().translationX(0).setDuration(300).start();
    }
}
