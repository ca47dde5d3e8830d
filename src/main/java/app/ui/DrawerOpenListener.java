package app.ui;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telronor.link.MainActivity;

public final class DrawerOpenListener implements View.OnClickListener {
    private final MainActivity activity;

    public DrawerOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the drawer with animation. When no drawer view comes back for Gravity.LEFT, this throws
     * IllegalArgumentException instead of doing nothing.
     */
    @Override public final void onClick(View view) {
        DrawerLayout drawer = this.activity.drawerLayout;
        drawer.openDrawer(Gravity.LEFT, true);
    }
}
