/*
 * Hosts the server's call page, loaded from mediaUrl into a WebView with JavaScript on; page
 * script reaches the app through CallJsBridge under the name Android. While this activity lives,
 * each socket payload is handed to a CallMessageRunnable. onCreate installs that payload listener
 * and onDestroy clears it.
 */
package com.telronor.link;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.ui.CallJsBridge;
import app.ui.CallMessageRunnable;
import app.ui.CallPageWebViewClient;
import app.ui.EndCallClickListener;
import app.ui.PermissionWebChromeClient;

/** An audio/video call: the server's call page in a WebView, its signalling relayed over the socket. */
public class CallActivity extends Activity {
    public WebView webView;
    public String abonentUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // abonentUuid is null when the intent has no ABONENT_UUID extra.
        abonentUuid = getIntent().getStringExtra("ABONENT_UUID");
        webView = findViewById(R.id.call_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start media playback without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(new CallJsBridge(this), "Android");
        webView.setWebViewClient(new CallPageWebViewClient(this));
        webView.setWebChromeClient(new PermissionWebChromeClient(this));
        ImageButton endCallButton = findViewById(R.id.btn_end_call);
        endCallButton.setOnClickListener(new EndCallClickListener(this, endCallButton));
        // The runnable runs at once on whichever thread delivers the payload; App.client must
        // already exist or this throws NullPointerException.
        App.client.payloadListener = json -> new CallMessageRunnable(json, this).run();
        webView.loadUrl(App.mediaUrl + "web/call/index.html");
    }

    @Override
    protected void onDestroy() {
        // Cleared so later payloads no longer reach this destroyed activity.
        App.client.payloadListener = null;
        super.onDestroy();
    }
}
