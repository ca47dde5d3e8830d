package app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        }

        Friend friend = friends.get(position);

        ImageView avatarImage = convertView.findViewById(R.id.avatar_image);
        TextView friendName = convertView.findViewById(R.id.friend_name);

        friendName.setText(friend.name);

        String photo = "https://content.example/web/content/media/" + friend.uuid + "/userImage.jpg";

        d.c.a.i requestBuilder = (d.c.a.i) ((d.c.a.i) d.c.a.b_2.e(context)
                .n(photo)
                .k(R.drawable.ic_sunny))
                .f(R.drawable.ic_face);

        d.c.a.i finalRequest =
                (d.c.a.i) requestBuilder.b();

        finalRequest.D(avatarImage);


        return convertView;
    }
}
