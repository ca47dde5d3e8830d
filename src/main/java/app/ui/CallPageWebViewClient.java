package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telronor.link.CallActivity;

public class CallPageWebViewClient extends WebViewClient {
    final CallActivity activity;

    public CallPageWebViewClient(CallActivity activity) {
        super();

        this.activity = activity;
    }

    @Override public void onPageFinished(WebView view, String url) {
        // For incoming calls, the kept signalling (the offer first) is replayed to the page in order
        // once it loads. CallStartListener always supplies the list with IS_INCOMING.
        if (activity.getIntent().getBooleanExtra("IS_INCOMING", false)) {
            for (String offer : activity.getIntent().getStringArrayListExtra("INCOMING_OFFER")) {
                activity.runOnUiThread(new PhoneCallbackTask(this, offer));
            }
        } else {
            // The uuid sits inside single quotes in the script, so it must contain no quote.
            activity.webView.evaluateJavascript(new StringBuilder().append("setTargetAbonent('").append(activity.abonentUuid).append("')").toString(), null);
        }
    }
}
