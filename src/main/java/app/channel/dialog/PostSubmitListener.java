/*
 * Sends the dialog's media fields, the title text and the description converted to HTML to the
 * dialog's callback, then closes the dialog.
 */
package app.channel.dialog;

import android.text.Html;
import android.view.View;
import android.widget.EditText;

public final class PostSubmitListener implements View.OnClickListener {
    public final PostDialog dialog;
    public final EditText titleInput;
    public final EditText descriptionInput;

    public PostSubmitListener(PostDialog dialog, EditText descriptionInput, EditText titleInput) {
        this.dialog = dialog;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.callback != null) {
            // Each line of the description becomes its own paragraph, the same form PostDialog
            // parses back with HtmlCompat in edit mode.
            String descriptionHtml = Html.toHtml(descriptionInput.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);

            dialog.callback.onPostSubmitted(
                    dialog.encodedMedia,
                    dialog.mediaType,
                    dialog.mediaRatio,
                    titleInput.getText().toString(),
                    descriptionHtml
            );
        }
        // Runs even when there is no callback, so the button always closes the form.
        dialog.dismiss();
    }
}
