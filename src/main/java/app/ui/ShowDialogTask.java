/*
 * Runnable that shows a ChannelDialog through the activity's getFragmentManager() under the tag
 * "create_dialog"; it does the showing only when run, not when created.
 */
package app.ui;

import com.telronor.link.MainActivity;

import app.channel.dialog.ChannelDialog;

public final class ShowDialogTask implements Runnable {
    public final MainActivity activity;
    public final ChannelDialog dialog;

    public ShowDialogTask(MainActivity activity, ChannelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ChannelDialog dialog = this.dialog;
        dialog.show(activity.getFragmentManager(), "create_dialog");
    }
}
