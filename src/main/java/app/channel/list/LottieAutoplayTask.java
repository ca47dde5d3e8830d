/*
 * A Runnable that starts the animation of a LottieAdapter row's lottieView when it runs.
 */
package app.channel.list;

public final class LottieAutoplayTask implements Runnable{
    public final LottieAdapter.LottieItemViewHolder holder;

    public LottieAutoplayTask(LottieAdapter.LottieItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.lottieView.playAnimation();
    }
}
