package app.channel.view;

/**
 * Sets the holder's clicked flag back to false whenever it runs.
 */
public final class ResetFlagRunnable implements Runnable {
    public final PostViewHolder holder;

    public ResetFlagRunnable(PostViewHolder holder) { this.holder = holder; }

    @Override public void run() { holder.clicked = false; }
}
