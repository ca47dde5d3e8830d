/*
 * Shows FeedItem rows with a name, handle, icon and badges, and filters them by name or username.
 * allItems is the full source and visibleItems the rows drawn. Both start as the same list, and
 * the filter replaces visibleItems with a filtered list or with allItems again. Type 0 rows get a
 * status-coloured title and a remote image loaded with Glide. Type 1 rows get a fixed dark blue
 * title and an initials drawable.
 */
package app.channel.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telronor.link.App;
import com.telronor.link.R;

import app.chat.InitialsDrawable;
import app.model.FeedItem;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter implements Filterable {
    public final Context context;
    /**
     * Replaced by publishResults; every count, item and row lookup goes through this list.
     */
    public ArrayList<FeedItem> visibleItems;
    /**
     * Kept by reference, so items the caller adds later are seen by the next filter pass.
     */
    public final ArrayList<FeedItem> allItems;
    public ItemFilter itemFilter;

    public UserListAdapter(Context context, ArrayList<FeedItem> items) {
        this.context = context;
        this.allItems = items; // Référence absolue à la donnée source
        this.visibleItems = items; // Au départ, tout est visible
    }

    @Override
    public int getCount() { return visibleItems.size(); }

    @Override
    public Object getItem(int position) { return visibleItems.get(position); }

    /**
     * Ids are positions in the visible list, so the same item can get a different id after
     * filtering.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused and every field is set again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
        }

        // On utilise visibleItems ici
        FeedItem item = visibleItems.get(position);

        ImageView icon = view.findViewById(R.id.item_icon);
        TextView title = view.findViewById(R.id.item_title);
        TextView subtitle = view.findViewById(R.id.item_subtitle);

        title.setText(item.name);

        int[] colors = {Color.BLUE, Color.LTGRAY, Color.RED, Color.CYAN, Color.BLACK };
        if (item.type == 0) {
            // stat is 3 for role 1, otherwise 1 for status 1, 4 for status 2 and 2 for anything
            // else. stat - 1 indexes colors, and any plan other than 0 always uses colors[4].
            int stat = item.role == 1 ? 3 : (item.status == 1 ? 1 : (item.status == 2 ? 4 : 2));
            // Examples with plan 0: role 1 gives stat 3, so RED. Status 2 gives stat 4, so CYAN.
            // Any other plan gives BLACK.
            title.setTextColor(item.plan == 0 ? colors[stat - 1] : colors[4]);
            // The imageVersion query changes the URL when the version changes, so Glide's
            // URL-keyed cache fetches the new picture.
            String imageUrl = App.mediaUrl + "web/content/media/" + item.id + "/userImage.jpg?n=" + item.imageVersion;
            icon.setTag(imageUrl);
            // Shows a placeholder while loading and another image on failure, and crops the result
            // to a circle.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_sunny).error(R.drawable.ic_face).circleCrop().into(icon);
        } else if (item.type == 1) {
            title.setTextColor(Color.parseColor("#1A237E"));
            icon.setImageDrawable(new InitialsDrawable(item.name));
        }

        // An empty username falls back to the id, for example id 42 shows "#42", while "bob" shows
        // "@bob".
        subtitle.setText(item.username.length()>0?"@"+item.username: "#"+item.id);
        view.findViewById(R.id.incom_icon).setVisibility(item.incoming == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.checked_icon).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.vip_icon).setVisibility(item.vip == 1 ?  View.VISIBLE : View.GONE);
        // The own-membership badge appears when the current session's uuid is among the item's
        // members.
        view.findViewById(R.id.my_icon).setVisibility(item.members.contains(App.sessionUuid) ?  View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (itemFilter == null) itemFilter = new ItemFilter();
        return itemFilter;
    }

    public class ItemFilter extends Filter {
        /**
         * Filter runs this on a worker thread, and the results are published on the UI thread.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint restores the full list itself rather than a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                // Lower-cased and trimmed, so " Bob " matches a name "Bobby" or a username
                // "bob_b".
                String filterString = constraint.toString().toLowerCase().trim();
                ArrayList<FeedItem> filteredList = new ArrayList<>();

                for (FeedItem item : allItems) {
                    // On filtre sur le nom ou le username
                    if (item.name.toLowerCase().contains(filterString) ||
                            item.username.toLowerCase().contains(filterString)) {
                        filteredList.add(item);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Every branch of performFiltering stores an ArrayList of FeedItem, which makes this
            // cast hold.
            visibleItems = (ArrayList<FeedItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
