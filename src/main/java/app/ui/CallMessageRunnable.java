/*
 * Relays one signalling message to the call page. It logs the message "type", then posts a
 * CallbackJsTask carrying the "data" string.
 */
package app.ui;

import com.telronor.link.CallActivity;

import org.json.JSONObject;

public final class CallMessageRunnable implements Runnable {
    private final JSONObject json;
    private final CallActivity activity;

    public CallMessageRunnable(JSONObject json, CallActivity activity) {
        this.json = json;
        this.activity = activity;
    }

    @Override public final void run() {
        JSONObject json = this.json;
        CallActivity activity = this.activity;
        android.util.Log.d("mCALLER", new StringBuilder().append("пересылка: ").append(json.optString("type")).toString());
        String data = json.optString("data");
        // Posting through runOnUiThread keeps the page call on the UI thread, whichever thread
        // runs this. A missing "data" key is passed as an empty string.
        activity.runOnUiThread(new CallbackJsTask(activity, data));
    }
}
