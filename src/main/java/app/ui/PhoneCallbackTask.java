/*
 * Delivers a result string to the call page by running phoneCallback with an empty first argument
 * and the JSON-quoted value, through the web view client's activity.
 */
package app.ui;

import org.json.JSONObject;

public final class PhoneCallbackTask implements Runnable {
    public final CallPageWebViewClient owner;
    public final String result;

    @Override
    public final void run() {
        CallPageWebViewClient webViewClient = owner;
        String value = result;
        webViewClient.activity.webView.evaluateJavascript("phoneCallback('', " + JSONObject.quote(value) + ")", null);
    }

    public PhoneCallbackTask(CallPageWebViewClient webViewClient, String value) {
        owner = webViewClient;
        result = value;
    }
}
