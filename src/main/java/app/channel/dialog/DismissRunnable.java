package app.channel.dialog;

/**
 * Dismisses the dialog held by the SheetDragTouchListener when it runs.
 */
public final class DismissRunnable implements Runnable {
    public final SheetDragTouchListener owner;

    public DismissRunnable(SheetDragTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.dismiss();
    }
}
