/*
 * Passes a string result into the call page by running its phoneCallback script function with an
 * empty first argument and the quoted value.
 */
package app.ui;

import android.webkit.WebView;

import com.telronor.link.CallActivity;

import org.json.JSONObject;

public final class CallbackJsTask implements Runnable {
    public final CallActivity activity;
    public final String result;

    @Override
    public final void run() {
        CallActivity activity = this.activity;
        String value = this.result;
        WebView webView = activity.webView;
        // Nothing runs while the activity holds no web view.
        if (webView != null) {
            // JSONObject.quote escapes the value, so it forms a valid JavaScript string literal.
            webView.evaluateJavascript("phoneCallback('', " + JSONObject.quote(value) + ")", null);
        }
    }

    public CallbackJsTask(CallActivity callActivity, String value) {
        this.activity = callActivity;
        this.result = value;
    }
}
