package app.ui;

import android.view.Gravity;
import android.view.View;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

import app.media.UpdateInstaller;

public final class UpdateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public UpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // Calls drawerLayout.closeDrawer(Gravity.LEFT, true) first, then starts a download from whatever App.updateUrl holds
        // at click time.
        activity.drawerLayout.closeDrawer(Gravity.LEFT, true);
        UpdateInstaller installer = new UpdateInstaller(activity);
        installer.startDownload(App.updateUrl);
    }
}
