/*
 * Closes the left drawer with animation and, 200 ms later, shows a new ChannelDialog through
 * ShowDialogTask.
 */
package app.ui;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import app.channel.dialog.ChannelDialog;

import com.telronor.link.MainActivity;

public final class DelayedOpenClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public DelayedOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawer(Gravity.LEFT, true);
        ChannelDialog dialog = new ChannelDialog();
        // The delay lets the drawer's close animation play before the dialog appears. new
        // Handler() binds to the current thread's looper, so this must run on a looper thread such
        // as the UI thread.
        new Handler().postDelayed(new ShowDialogTask(activity, dialog), 200L);
    }
}
