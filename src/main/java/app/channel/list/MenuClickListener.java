/*
 * Opens the post context menu anchored on the tapped view and hands the chosen item to a
 * PostMenuItemClickListener. The row position is read from the holder at tap time, so it reflects
 * the current binding rather than the binding when this listener was made.
 */
package app.channel.list;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.R;

public final class MenuClickListener implements View.OnClickListener{
    public final PostAdapter owner;
    public final RecyclerView.ViewHolder viewHolder;

    public MenuClickListener(PostAdapter owner, RecyclerView.ViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        int position = viewHolder.getBindingAdapterPosition();
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.getMenuInflater().inflate(R.menu.post_context_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PostMenuItemClickListener(owner, position, v));
        menu.show();
    }
}
