/*
 * Ends the call screen: shows a short toast, replaces the call page with a blank one, then
 * finishes the activity.
 */
package app.ui;

import android.widget.Toast;

public final class CallDoneTask implements Runnable {
    public final CallJsBridge bridge;

    @Override
    public final void run() {
        Toast.makeText(bridge.activity, "Call done.", Toast.LENGTH_SHORT).show();
        bridge.activity.webView.loadUrl("about:blank");
        bridge.activity.finish();
    }

    public CallDoneTask(CallJsBridge bridge) {
        this.bridge = bridge;
    }
}
