/*
 * Turns FeedItem search results into list_item rows and reuses convertView when one is given. Each
 * row shows the name, a subtitle with the handle or the id, a vip badge, a marker when the item is
 * the current session's own entry, and an avatar drawn from initials or loaded with Glide. The
 * incoming and checked icons of the layout are hidden on every row.
 */
package app.channel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telronor.link.App;
import com.telronor.link.R;

import app.chat.InitialsDrawable;
import app.model.FeedItem;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<FeedItem> {

    public SearchResultAdapter(Context context, List<FeedItem> results) {
        super(context, 0, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each visibility below is set both ways to clear state left by an
        // earlier item.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item,  parent, false);
        }

        FeedItem item = getItem(position);

        ImageView icon = convertView.findViewById(R.id.item_icon);
        TextView title = convertView.findViewById(R.id.item_title);
        TextView subtitle = convertView.findViewById(R.id.item_subtitle);

        ImageView vipIcon = convertView.findViewById(R.id.vip_icon);
        ImageView myIcon = convertView.findViewById(R.id.my_icon);

        title.setText(item.name);

        // show the handle, or the id when there is no handle
        subtitle.setText(item.username.length() >= 3? "@" + item.username : "#" + item.id);

        // Only vip value 1 shows the badge; any other value hides it.
        vipIcon.setVisibility(item.vip == 1? View.VISIBLE : View.GONE);

        // Shown when the id is the current user id.
        myIcon.setVisibility(item.id.equals(App.sessionUuid)? View.VISIBLE : View.GONE);

        // type 1 draws initials from the name. Any other value loads the image keyed by id.
        if (item.type == 1) {
            icon.setImageDrawable(new InitialsDrawable(item.name));
        }else {
            // Example: id 42 loads App.mediaUrl followed by web/content/media/42/userImage.jpg.
            String imageUrl = App.mediaUrl + "web/content/media/" + item.id + "/userImage.jpg";
            Glide.with(convertView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_sunny)
                    .error(R.drawable.ic_face)
                    .circleCrop()
                    .into(icon);
        }

        convertView.findViewById(R.id.incom_icon).setVisibility(View.GONE);
        convertView.findViewById(R.id.checked_icon).setVisibility(View.GONE);

        return convertView;
    }
}
