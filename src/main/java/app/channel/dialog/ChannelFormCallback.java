/*
 * Fills a channel form from the chat client's channel-info reply. onInfo copies the name, pseudo
 * and description into the text views and sets the VIP box.
 */
package app.channel.dialog;

import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.ChatClient;

import org.json.JSONObject;

public final class ChannelFormCallback implements ChatClient.ChannelInfoListener {
    public final TextView nameView;
    public final TextView pseudoView;
    public final TextView descriptionView;
    public final CheckBox vipCheck;

    public ChannelFormCallback(TextView name, TextView pseudo, TextView description, CheckBox vip) {
        this.nameView = name;
        this.pseudoView = pseudo;
        this.descriptionView = description;
        this.vipCheck = vip;
    }

    @Override
    public final void onInfo(JSONObject data) {
        // optString returns an empty string for a missing key, so an absent field clears its view.
        nameView.setText(data.optString("name"));
        pseudoView.setText(data.optString("pseudo"));
        descriptionView.setText(data.optString("description"));
        // optInt gives 0 for a missing or non-numeric value, so only exactly 1 ticks the box and 2
        // leaves it clear.
        vipCheck.setChecked(data.optInt("vip") == 1);
    }
}
