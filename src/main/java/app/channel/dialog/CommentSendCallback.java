package app.channel.dialog;

import android.widget.EditText;

import app.ui.ChatClient;

/**
 * Carries the comments fragment, post id and input field for handling the reply to a comment send.
 * ResetListRunnable reads fragment and inputView.
 */
public class CommentSendCallback implements ChatClient.ErrorListener {
    public final CommentsDialogFragment fragment;
    public final String postId;
    public final EditText inputView;

    public CommentSendCallback(CommentsDialogFragment fragment, String postId, EditText inputView) {
        this.fragment = fragment;
        this.postId = postId;
        this.inputView = inputView;
    }
}
