package app.channel.dialog;

/**
 * Closes the owner fragment's selfie dialog through slideOutAndDismiss.
 */
public final class OwnerRunnable implements Runnable {
    public final UploadCallbackFragment owner;

    public OwnerRunnable(UploadCallbackFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dialog.slideOutAndDismiss();
    }
}
