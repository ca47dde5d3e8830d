package app.channel.dialog;

import android.widget.EditText;

import app.ui.ChatClient;

/**
 * Carries the comments fragment, comment text and input field for handling the reply to a comment send.
 * ResetListRunnable reads fragment and inputView.
 */
public class CommentSendCallback implements ChatClient.ErrorListener {
    public final CommentsDialogFragment fragment;
    public final String commentText;
    public final EditText inputView;

    public CommentSendCallback(CommentsDialogFragment fragment, String commentText, EditText inputView) {
        this.fragment = fragment;
        this.commentText = commentText;
        this.inputView = inputView;
    }
}
