/*
 * Turns a list of ContactInfo entries into comment rows, inflating post_item_comment for each row
 * and filling its icon and three labels. Glide loads the avatar from a media URL built from the
 * entry's contactUuid and crops it to a circle, showing a placeholder while it loads and a
 * fallback image on error.
 */
package app.channel.list;

import android.annotation.SuppressLint;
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

import app.model.ContactInfo;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<ContactInfo> {

    public CommentListAdapter(Context context, List<ContactInfo> comments) {
        super(context, 0, comments);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint warning is suppressed.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.post_item_comment,  parent, false);
        ContactInfo item = getItem(position);

        ImageView icon = view.findViewById(R.id.item_icon);

        TextView title = view.findViewById(R.id.item_title);
        TextView name = view.findViewById(R.id.item_name);
        TextView dateLabel = view.findViewById(R.id.item_date);

        // The title, name and date labels take title, sessionUuid and imageUrl in that order.
        title.setText(item.title);
        name.setText(item.sessionUuid);
        dateLabel.setText(item.imageUrl);

        // Example: contactUuid abc gives App.mediaUrl followed by
        // web/content/media/abc/userImage.jpg.
        String imageUrl = App.mediaUrl + "web/content/media/" + item.contactUuid + "/userImage.jpg";
        Glide.with(view.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.ic_sunny)
                .error(R.drawable.ic_face)
                .circleCrop()
                .into(icon);

        return view;
    }
}
