/*
 * Click handler for the toolbar search button. It swaps the toolbar title and the search input
 * according to the input's current visibility. Closing clears the typed text and hides the
 * keyboard; opening focuses the input and asks for the keyboard.
 */
package app.ui;

import android.content.Context;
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
        // The input and the title always swap, so only one of them
        // shows.
        if (activity.searchInput.getVisibility() == View.VISIBLE) {
            activity.searchInput.setVisibility(View.GONE);
            activity.toolbarTitle.setVisibility(View.VISIBLE);
            // Text is cleared on close, so the next open starts with an empty field.
            activity.searchInput.setText("");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        } else {
            activity.toolbarTitle.setVisibility(View.GONE);
            activity.searchInput.setVisibility(View.VISIBLE);
            // Focus comes before showSoftInput, which only shows the keyboard for the focused
            // view.
            activity.searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
