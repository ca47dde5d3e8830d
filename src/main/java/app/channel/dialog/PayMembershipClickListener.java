/*
 * Starts a channel membership payment. On click it locks the pay button, swaps its label for a
 * waiting text and sends PAY_CHANNEL_MEMBERSHIP with the dialog's channel id.
 */
package app.channel.dialog;

import android.view.View;
import android.widget.Button;

import com.telronor.link.App;

import app.ui.ChatClient;

import java.util.Objects;

public final class PayMembershipClickListener implements View.OnClickListener {
    public final ChannelProfileDialog dialog;
    public final Button payButton;

    public PayMembershipClickListener(ChannelProfileDialog dialog, Button payButton) {
        this.dialog = dialog;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(View v) {
        // A null dialog throws here, before the button is touched.
        Objects.requireNonNull(dialog);
        payButton.setEnabled(false);
        // Le libellé d'origine est gardé dans le tag
        payButton.setTag(payButton.getText().toString());
        payButton.setText("Please wait...");
        ChatClient client = App.client;
        String channelId = dialog.channelId;
        // The listener is set before sending so the reply reaches a callback holding this button.
        // It replaces any earlier membership listener on the shared client.
        client.membershipListener = new ChannelButtonCallback(dialog, payButton);
        client.sendEvent("PAY_CHANNEL_MEMBERSHIP", "channel_id", channelId);
    }
}
