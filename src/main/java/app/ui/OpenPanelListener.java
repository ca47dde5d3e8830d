package app.ui;

import android.view.Gravity;
import android.view.View;

import com.telronor.link.MainActivity;

import app.channel.view.SearchFragment;

public final class OpenPanelListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each click builds a new SearchFragment after drawerLayout.closeDrawer(Gravity.LEFT, true). No earlier instance is
        // reused.
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawer(Gravity.LEFT, true);
        SearchFragment fragment = new SearchFragment();
        activity.showFragment(fragment);
    }
}
