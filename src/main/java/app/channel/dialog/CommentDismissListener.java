/*
 * Closes the comments dialog when its view is clicked, with no checks or state of its own.
 */
package app.channel.dialog;

import android.view.View;

public final class CommentDismissListener implements View.OnClickListener{
    public final CommentsDialogFragment dialog;

    public CommentDismissListener(CommentsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
