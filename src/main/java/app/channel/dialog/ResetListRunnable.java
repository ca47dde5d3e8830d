/*
 * After a comment is sent, refreshes the fragment's comment list, scrolls to the first row and
 * empties the input.
 */
package app.channel.dialog;

public class ResetListRunnable implements Runnable {
    public final CommentSendCallback owner;

    public ResetListRunnable(CommentSendCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.commentsAdapter.notifyDataSetChanged();
        owner.fragment.commentsList.setSelection(0);
        owner.inputView.setText("");
    }
}
