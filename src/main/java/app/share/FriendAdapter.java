/*
 * Fills the share dialog's grid with one cell per Friend: the name as text and a round avatar
 * loaded by Glide. The avatar URL is built from App.mediaUrl and the friend's uuid. Cells are
 * recycled through convertView, so each call must set every field the cell shows.
 */
package app.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telronor.link.App;
import com.telronor.link.R;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    public Context context;
    public List<Friend> friends;

    public FriendAdapter(Context context, List<Friend> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled cell is offered; a reused cell has its text and image
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        }

        Friend friend = friends.get(position);

        ImageView avatarImage = convertView.findViewById(R.id.avatar_image);
        TextView friendName = convertView.findViewById(R.id.friend_name);

        friendName.setText(friend.name);

        String photo = App.mediaUrl + "web/content/media/" + friend.uuid + "/userImage.jpg";

        // A placeholder shows while loading and a fallback image on error. Calling into() on a
        // reused ImageView cancels that view's earlier request, so a recycled cell does not end up
        // with the previous friend's avatar.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(photo)
                .placeholder(R.drawable.ic_sunny)
                .error(R.drawable.ic_face);

        RequestBuilder<Drawable> finalRequest =
                requestBuilder.circleCrop();

        finalRequest.into(avatarImage);


        return convertView;
    }
}
