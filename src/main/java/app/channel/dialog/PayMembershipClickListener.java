package app.channel.dialog;

import android.view.View;
import android.widget.Button;

import com.telronor.link.App;

import app.ui.ChatClient;

import java.util.Objects;

public final class PayMembershipClickListener implements View.OnClickListener {
    public final ChannelProfileDialog channel;
    public final Button payButton;

    public PayMembershipClickListener(ChannelProfileDialog channel, Button payButton) {
        this.channel = channel;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(channel);
        // Disabled to block repeat payment requests while one is pending.
        payButton.setEnabled(false);
        // Le libellé d'origine est gardé dans le tag
        payButton.setTag(payButton.getText().toString());
        payButton.setText("Please wait...");
        ChatClient client = App.client;
        String channelId = channel.channelId;
        // The callback gets the button so it can change it again when the reply arrives. The
        // listener is set before sending so that reply is not missed.
        client.messageListener = new ChannelButtonCallback(channel, payButton);
        client.sendEvent("PAY_CHANNEL_MEMBERSHIP", "channel_id", channelId);
    }
}
