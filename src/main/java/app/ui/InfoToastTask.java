/*
 * Shows a short toast prefixed with "Info:" on the bridge's activity, so text sent from the call
 * page appears as a message.
 */
package app.ui;

import android.widget.Toast;

public final class InfoToastTask implements Runnable {
    public final CallJsBridge owner;
    public final String info;

    @Override
    public final void run() {
        CallJsBridge jsBridge = owner;
        String text = info;
        Toast.makeText(jsBridge.activity, "Info: " + text, Toast.LENGTH_SHORT).show();
    }

    public InfoToastTask(CallJsBridge jsBridge, String text) {
        owner = jsBridge;
        info = text;
    }
}
