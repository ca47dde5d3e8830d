package app.ui;

import android.view.Gravity;
import android.view.View;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

public final class OwnDataClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public OwnDataClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        // App.client must be non-null. This drawer call passes false, while the other drawer menu
        // listeners pass true.
        this.activity.drawerLayout.closeDrawer(Gravity.LEFT, false);
        App.client.sendEvent("GET_OWN_DATA");
    }
}
