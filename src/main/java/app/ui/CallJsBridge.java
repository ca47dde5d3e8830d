/*
 * Exposes three methods to the call page's JavaScript. sendData forwards signalling to the server
 * as a PHONE_CALLBACK event addressed to the activity's abonentUuid. closeCall and raiseMessage
 * hand CallDoneTask and InfoToastTask to the UI thread, because JavaScript interface calls arrive
 * on a WebView background thread.
 */
package app.ui;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.CallActivity;

public class CallJsBridge {
    final CallActivity activity;

    public CallJsBridge(CallActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface public void sendData(String data, String type) {
        // Requires App.client to be non-null.
        if (App.client.isOpen()) {
            App.client.sendEvent("PHONE_CALLBACK", "uuid", activity.abonentUuid, "data", data, "type", type);
        } else {
            // The toast is posted to the UI thread. The payload is dropped, not queued for later.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Error: server down", Toast.LENGTH_SHORT).show());
        }
        // Every payload is logged, whether it was sent or not.
        android.util.Log.d("myCALLER", data);
    }

    @JavascriptInterface public void closeCall() {
        activity.runOnUiThread(new CallDoneTask(this));
    }

    @JavascriptInterface public void raiseMessage(String message) {
        activity.runOnUiThread(new InfoToastTask(this, message));
    }
}
