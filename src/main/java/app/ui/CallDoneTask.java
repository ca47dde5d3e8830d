package app.ui;

import android.widget.Toast;

public final class CallDoneTask implements Runnable {
    public final CallJsBridge activity;

    @Override
    public final void run() {
        Toast.makeText(activity.activity, "Call done.", Toast.LENGTH_SHORT).show();
        activity.activity.webView.loadUrl("about:blank");
        activity.activity.finish();
    }

    public CallDoneTask(CallJsBridge activity) {
        this.activity = activity;
    }
}
