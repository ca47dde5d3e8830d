/*
 * Fills the channel profile card from a channel info JSON reply, then reveals the card, which the
 * profile dialog keeps invisible until this runs. Missing keys read as empty text or 0, so a reply
 * without "vip" shows a public channel.
 */
package app.channel.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telronor.link.R;

import app.ui.ChatClient;

import org.json.JSONObject;

public final class ChannelInfoCallback implements ChatClient.ChannelInfoListener {
    public final View rootView;
    public final TextView statusText;
    public final Button payButton;

    public ChannelInfoCallback(View view, TextView statusTv, Button btn) {
        this.rootView = view;
        this.statusText = statusTv;
        this.payButton = btn;
    }

    @Override
    public final void onInfo(JSONObject json) {
        ((TextView) rootView.findViewById(R.id.tv_user_name))
                .setText(json.optString("name"));

        ((TextView) rootView.findViewById(R.id.tv_user_login))
                .setText(new StringBuilder("@").append(json.optString("pseudo")).toString());

        TextView tvBio = rootView.findViewById(R.id.tv_bio);
        tvBio.setText(json.optString("description"));
        tvBio.setMovementMethod(new ScrollingMovementMethod());

        ((TextView) rootView.findViewById(R.id.tv_subscribers_count))
                .setText(json.optString("subscriptions") + " subscribers");

        // Only a vip value of 1 counts as private. With has_access 0 or missing, the pay button is
        // shown; for example, vip 1 with has_access 1 hides it.
        if (json.optInt("vip") == 1) {
            statusText.setText("🔒 PRIVATE CHANNEL");

            if (json.optInt("has_access") == 0) payButton.setVisibility(View.VISIBLE);
            else payButton.setVisibility(View.GONE);
        } else {
            statusText.setText("PUBLIC CHANNEL");
            payButton.setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
    }
}
