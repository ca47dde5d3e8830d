/*
 * Handles the channel-loaded reply for a ChannelFragment. It copies the channel's name, owner and
 * pseudo into the fragment and builds the popup menu view for the menu button. It fills in the
 * title and initials icon, and warns when access is 0. It then turns each entry in "posts" into a
 * ChannelPost appended to the fragment's list. Last, it posts ShowHeaderRunnable to the UI thread
 * to refresh the list and reveal the screen.
 */
package app.channel.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telronor.link.App;
import com.telronor.link.R;

import app.ui.ChatClient;
import app.chat.DismissDialogListener;
import app.chat.InitialsDrawable;
import app.model.ChannelPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelInfoListener implements ChatClient.UpdateListener {
    public final ChannelFragment owner;

    public ChannelInfoListener(ChannelFragment owner) { this.owner = owner; }

    @Override
    public void onChannelLoaded(JSONObject data) throws JSONException {
        ChannelFragment self = owner;
        JSONObject info = data.getJSONObject("channel");
        self.channelTitle = info.optString("name");
        self.channelSubtitle = info.optString("owner");
        self.channelNote = info.optString("pseudo");
        // Inflated once per load with no parent; the same view is reused by every popup that
        // ChannelMenuClickListener opens.
        View menuView = LayoutInflater.from(self.getActivity())
                .inflate(R.layout.layout_channel_menu, null);
        ImageView menuBtn = (ImageView) self.rootView.findViewById(R.id.btn_channel_menu);
        // The new-post item shows only when the channel owner is the signed-in user.
        boolean inContacts = App.sessionUuid.contains(self.channelSubtitle);
        menuView.findViewById(R.id.menu_new).setVisibility(inContacts ? View.VISIBLE : View.GONE);
        menuBtn.setOnClickListener(new ChannelMenuClickListener(self, menuView));
        self.channelNameView.setText(self.channelTitle);
        self.channelIconView.setImageDrawable(new InitialsDrawable(self.channelTitle));
        // optInt gives 0 when "access" is absent, so a missing field also shows the
        // private-channel dialog; loading goes on either way.
        if (info.optInt("access") == 0) {
            Activity activity = self.getActivity();
            new AlertDialog.Builder(activity)
                    .setTitle("NOT ALLOWED")
                    .setMessage("Private channel, not allowed")
                    .setPositiveButton("OK", DismissDialogListener.INSTANCE)
                    .show().getWindow().setGravity(Gravity.CENTER);
        }
        // getJSONArray throws if "posts" is missing, and the exception leaves this method after
        // the header fields were already set.
        JSONArray posts = data.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            ChannelPost post = new ChannelPost();
            post.id = p.optString("id");
            post.title = p.optString("name");
            post.date = p.optString("date");
            p.optString("channel");
            post.text = p.optString("desc");
            post.ownerId = p.optString("owner");
            post.mediaType = p.optInt("type");
            // optDouble yields NaN when "ratio" is absent, so mediaRatio can be NaN.
            post.mediaRatio = (float) p.optDouble("ratio");
            post.liked = p.optInt("like");
            post.likes = p.optInt("likes");
            post.comments = p.optInt("comments");
            post.views = p.optInt("views");
            // Appends without clearing, which is why ClearChannelClickListener empties posts
            // before reloading.
            self.posts.add(post);
        }
        self.getActivity().runOnUiThread(new ShowHeaderRunnable(self));
    }
}
