/*
 * Applies a server reply to a channel button dialog. The listener stored on the client is cast to
 * the button callback, and the reply's result flag picks the success or the failure path.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.channel.dialog.ChannelButtonCallback;
import app.channel.view.ChannelFragment;

import org.json.JSONObject;

public final class DialogResultTask implements Runnable {
    public final ChatClient owner;
    public final JSONObject payload;

    @Override
    public final void run() {
        ChatClient.MessageListener messageListener = owner.membershipListener;
        boolean paid = payload.optBoolean("result");
        String title = payload.optString("title");
        // On success the button is hidden, the target channel fragment reloads its posts and the
        // dialog closes; the return skips the failure steps.
        if (paid) {
            ((ChannelButtonCallback) messageListener).button.setVisibility(View.GONE);
            ((ChannelFragment) ((ChannelButtonCallback) messageListener).owner.getTargetFragment()).loadPosts();
            ((ChannelButtonCallback) messageListener).owner.dismiss();
            return;
        }
        ((ChannelButtonCallback) messageListener).button.setEnabled(true);
        ((ChannelButtonCallback) messageListener).button.setText(((ChannelButtonCallback) messageListener).button.getTag().toString());
        // By this point the failure path has re-enabled the button and restored its label from its
        // tag; the reply's title is shown as the reason.
        Toast.makeText(((ChannelButtonCallback) messageListener).owner.getActivity(), title, Toast.LENGTH_SHORT).show();
    }

    public DialogResultTask(ChatClient owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }
}
