package app.channel.dialog;

/**
 * Dismisses the dialog held by the DialogHolder when it runs.
 */
public final class DismissRunnable implements Runnable {
    public final DialogHolder owner;

    public DismissRunnable(DialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dialog.dismiss();
    }
}
