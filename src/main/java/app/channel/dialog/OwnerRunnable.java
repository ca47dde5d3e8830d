package app.channel.dialog;

/**
 * Closes the upload callback's selfie dialog through slideOutAndDismiss.
 */
public final class OwnerRunnable implements Runnable {
    public final UploadCallback owner;

    public OwnerRunnable(UploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dialog.slideOutAndDismiss();
    }
}
