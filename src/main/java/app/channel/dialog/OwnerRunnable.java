package app.channel.dialog;

/**
 * Closes the owner fragment's selfie dialog through slideOutAndDismiss.
 */
public final class OwnerRunnable implements Runnable {
    public final SelfieCameraDialog.UploadCallbackFragment owner;

    public OwnerRunnable(SelfieCameraDialog.UploadCallbackFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.dialog.slideOutAndDismiss();
    }
}
