package app.channel.view;

/**
 * Sets the scroll listener's autoScroll flag back to false whenever it runs.
 */
public final class ResetFlagRunnable implements Runnable {
    public final PostScrollListener scrollListener;

    public ResetFlagRunnable(PostScrollListener scrollListener) { this.scrollListener = scrollListener; }

    @Override public void run() { scrollListener.autoScroll = false; }
}
