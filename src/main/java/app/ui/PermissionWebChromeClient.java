/*
 * Hands each permission request from the call page's WebView to PermissionGrantTask, which runs on
 * the activity's UI thread.
 */
package app.ui;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.telronor.link.CallActivity;

public class PermissionWebChromeClient extends WebChromeClient {
    private final CallActivity activity;

    public PermissionWebChromeClient(CallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public void onPermissionRequest(PermissionRequest request) {
        activity.runOnUiThread(new PermissionGrantTask(request));
    }
}
