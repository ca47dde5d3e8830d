package app.ui;

import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

import org.json.JSONObject;

public final class ChannelResultTask implements Runnable {
    public final ChatClient client;
    public final JSONObject json;

    public ChannelResultTask(ChatClient client, JSONObject json) {
        this.client = client;
        this.json = json;
    }

    @Override
    public final void run() {
        ChatClient client = this.client;
        JSONObject json = this.json;
        // The listener must be a MainActivity.ChannelSearchCallback, or the cast throws.
        ChatClient.ChatListener listener = client.channelSearchListener;
        String result = json.optString("result");
        MainActivity.ChannelSearchCallback callback = (MainActivity.ChannelSearchCallback) listener;
        // optString returns "" for a missing "result", so an absent result and an empty one both
        // end in the not-found toast.
        if (result.length() > 0) {
            MainActivity activity = callback.activity;
            // Opens on the callback's own activity, while the toast uses App.mainActivity.
            activity.openChannel(result, "");
        } else {
            Toast.makeText(App.mainActivity, "Channel not found: " + callback.channelName, Toast.LENGTH_SHORT).show();
        }
    }
}
