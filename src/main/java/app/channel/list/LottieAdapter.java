package app.channel.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.rlottie.AXrLottieImageView;
import com.telronor.link.R;

import d.a.a.g_2;

import java.util.List;

/**
 * Shows one Lottie item per URL string. Tapping an item passes its url to
 * DismissDialogClickListener.
 */
public class LottieAdapter extends RecyclerView.Adapter {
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

        g_2.f_2 options = new g_2.f_2(url);
        options.d_4 = true;
        options.k = -1;

        g_2 drawable = new g_2(options);

        AXrLottieImageView lottieView = lottieHolder.lottieView;
        g_2 oldD = lottieView.p;

        // The drawable is swapped only if the view has none or one not equal to the new one. The
        // new drawable is started either way.
        if (oldD == null || !oldD.equals(drawable)) {
            lottieView.setImageDrawable(drawable);
        }

        drawable.start();
        lottieHolder.itemView.setOnClickListener(new DismissDialogClickListener(this, url));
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
     * Cancels any running fade and sets alpha to 0, so f always fades in from transparent. The
     * drawable is stopped only when attached and r is set.
     */
    @Override
    public void g(RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;
        lottieHolder.lottieView.animate().cancel();
        lottieHolder.lottieView.setAlpha(0f);

        AXrLottieImageView lottie = lottieHolder.lottieView;
        lottie.s = false;
        g_2 d = lottie.p;
        if (d != null && lottie.r) {
            d.stop();
        }
    }

    /**
     * Fades from the current alpha to 1 over 1000ms, then runs LottieAutoplayTask.
     */
    @Override
    public void f(RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;

        lottieHolder.lottieView.animate()
                .alpha(1f)
                .setDuration(1000)
                .withEndAction(new LottieAutoplayTask(lottieHolder))
                .start();
    }

    @Override
    public void h(RecyclerView.ViewHolder holder) {
        LottieItemViewHolder lottieHolder = (LottieItemViewHolder) holder;
    }
}
