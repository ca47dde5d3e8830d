/*
 * Checks a typed comment and sends it for the dialog's post, after registering a callback for the
 * reply.
 */
package app.channel.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.R;

public final class CommentClickListener implements View.OnClickListener{
    public final CommentsDialogFragment dialog;
    public final EditText commentInput;

    public CommentClickListener(CommentsDialogFragment dialog, EditText commentInput) {
        this.dialog = dialog;
        this.commentInput = commentInput;
    }

    @Override
    public final void onClick(View v) {
        String message = commentInput.getText().toString();
        // Anything under six characters is rejected: "hello" (5) shows the alert, while "hello!"
        // (6) is sent.
        if (message.length() < 6) {
            Toast.makeText(dialog.getActivity(), R.string.alert_too_short_message, Toast.LENGTH_SHORT).show();
        } else {
            // The shared client's reply listener is replaced before sending, so it is in place
            // when the answer arrives; a newer send overwrites it.
            App.client.commentSentListener = new CommentSendCallback(dialog, message, commentInput);
            App.client.sendEvent("SET_POST_COMMENT", "post_id", dialog.postId, "text", message);
        }
    }
}
