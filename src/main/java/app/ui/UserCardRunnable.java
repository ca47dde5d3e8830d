/*
 * Fills the user profile dialog's card from a JSON reply. Name, login with an "@" prefix, bio
 * (from "desc"), country, city and zipcode go into text views of the callback's view. The avatar
 * is loaded with Glide from the media server.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.channel.dialog.ProfileLoadCallback;
import app.channel.dialog.UserProfileDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telronor.link.App;
import com.telronor.link.R;

import java.util.Objects;

import org.json.JSONObject;

public final class UserCardRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public UserCardRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject json = this.json;
        // host.userDataListener must be a ProfileLoadCallback whose view is non-null.
        ProfileLoadCallback callback = (ProfileLoadCallback)host.userDataListener;
        UserProfileDialog dialog = callback.fragment;
        View view = callback.view;
        // The dialog must be non-null, and the view must contain every id looked up below.
        Objects.requireNonNull(dialog);
        TextView tv_name = (TextView)view.findViewById(R.id.tv_user_name);
        tv_name.setText(json.optString("name"));
        TextView tv_login = (TextView)view.findViewById(R.id.tv_user_login);
        // An absent login still shows a lone "@".
        tv_login.setText(new StringBuilder().append("@").append(json.optString("login")).toString());
        TextView tv_bio = (TextView)view.findViewById(R.id.tv_bio);
        tv_bio.setText(json.optString("desc"));
        TextView tv_country = (TextView)view.findViewById(R.id.tv_country);
        tv_country.setText(json.optString("country"));
        TextView tv_city = (TextView)view.findViewById(R.id.tv_city);
        tv_city.setText(json.optString("city"));
        TextView tv_zipcode = (TextView)view.findViewById(R.id.tv_zipcode);
        tv_zipcode.setText(json.optString("zipcode"));
        ImageView iv_avatar = (ImageView)view.findViewById(R.id.iv_avatar);
        // The avatar URL joins App.mediaUrl, the dialog's userId and the JSON "updated" value. For
        // example, mediaUrl M, userId u1 and updated 5 give M +
        // "web/content/media/u1/userImage.jpg?n=5". A new "updated" value changes the URL, so
        // Glide does not reuse a cached image of the old avatar.
        String url = new StringBuilder()
            .append(App.mediaUrl).append("web/content/media/")
            .append(dialog.userId)
            .append("/userImage.jpg")
            .append("?n=")
            .append(json.optString("updated"))
            .toString();
        // Glide.with(dialog) ties the load to the dialog's lifecycle.
        RequestBuilder builder = Glide.with(dialog).load(url);
        builder.into(iv_avatar);
    }
}
