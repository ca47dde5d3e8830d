/*
 * Click handler for the end-call button: it asks the call page to run its terminateCall script,
 * then disables the button.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;

import com.telronor.link.CallActivity;

public final class EndCallClickListener implements View.OnClickListener {
    public final CallActivity activity;
    public final ImageButton endCallButton;

    @Override
    public final void onClick(View view) {
        CallActivity activity = this.activity;
        ImageButton imageButton = this.endCallButton;
        activity.webView.evaluateJavascript("terminateCall();", null);
        // Disabling the button at once keeps repeated taps from sending the terminate request more
        // than once.
        imageButton.setEnabled(false);
    }

    public EndCallClickListener(CallActivity activity, ImageButton imageButton) {
        this.activity = activity;
        this.endCallButton = imageButton;
    }
}
