package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telronor.link.MainActivity;

public final class SearchToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public SearchToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // 0 is VISIBLE and 8 is GONE. The input and the title always swap, so only one of them
        // shows.
        if (activity.searchInput.getVisibility() == 0) {
            activity.searchInput.setVisibility(8);
            activity.toolbarTitle.setVisibility(0);
            // Cleared on close so the next open starts empty.
            activity.searchInput.setText("");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        } else {
            activity.toolbarTitle.setVisibility(8);
            activity.searchInput.setVisibility(0);
            // Focus is requested first because showSoftInput acts on the focused view.
            activity.searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
