/*
 * Binds each URL string in items to a row that loads its Lottie animation from that URL and loops
 * it. Rows fade in over a second when attached, and LottieAutoplayTask runs at the end of the
 * fade. Detaching cancels the fade, zeroes alpha and stops the animation. Taps reach
 * StickerClickListener with the adapter and the row's url.
 */
package app.channel.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.rlottie.AXrLottieDrawable;
import com.aghajari.rlottie.AXrLottieImageView;
import com.telronor.link.R;

import java.util.List;

/**
 * Shows one Lottie item per URL string. Tapping an item passes its url to
 * StickerClickListener.
 */
public class LottieAdapter extends RecyclerView.Adapter {
    /**
     * URL strings, one row per entry, read by position on each bind.
     */
    public final List<String> items;
    public LottieAdapter.ItemListener listener;

    public interface ItemListener {
    }

    public LottieAdapter(List<String> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lottie_item, parent, false);
        return new LottieItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;
        String url = items.get(position);

        // A new drawable is built on every bind, with caching on and endless looping.
        AXrLottieDrawable.Builder options = AXrLottieDrawable.fromURL(url);
        options.setCacheEnabled(true);
        options.setAutoRepeat(AXrLottieDrawable.AUTO_REPEAT_INFINITE);

        AXrLottieDrawable drawable = options.build();

        AXrLottieImageView lottieView = lottieHolder.lottieView;
        AXrLottieDrawable oldDrawable = lottieView.getLottieDrawable();

        // The drawable is replaced only when the view's current drawable differs from the new one.
        if (oldDrawable == null || !oldDrawable.equals(drawable)) {
            lottieView.setImageDrawable(drawable);
        }

        drawable.start();
        // Each bind gives a fresh listener bound to this row's url, so a recycled row never
        // reports the url it showed before.
        lottieHolder.itemView.setOnClickListener(new StickerClickListener(this, url));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LottieItemViewHolder extends RecyclerView.ViewHolder {
        public AXrLottieImageView lottieView;

        public LottieItemViewHolder(@NonNull View itemView) {
            super(itemView);
            lottieView = itemView.findViewById(R.id.lottie_view);
        }
    }

    /**
     * Cancels any running fade and sets alpha to 0, so onViewAttachedToWindow always fades in from
     * transparent. The drawable is stopped only when the view is attached.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;
        lottieHolder.lottieView.animate().cancel();
        lottieHolder.lottieView.setAlpha(0f);

        AXrLottieImageView lottie = lottieHolder.lottieView;
        lottie.stopAnimation();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;

        // Fades from the alpha 0 left by detach to fully opaque over 1000ms. LottieAutoplayTask
        // runs only if the fade finishes, since the cancel() on detach skips end actions.
        lottieHolder.lottieView.animate()
                .alpha(1f)
                .setDuration(1000)
                .withEndAction(new LottieAutoplayTask(lottieHolder))
                .start();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;
    }
}
