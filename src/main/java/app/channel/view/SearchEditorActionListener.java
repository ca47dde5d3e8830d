/*
 * Runs the search when the keyboard's search or done action fires, or when the action is
 * unspecified. It returns true only in those cases, so any other action keeps its default
 * handling.
 */
package app.channel.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragment owner;

    public SearchEditorActionListener(SearchFragment owner) { this.owner = owner; }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED shares the value 0 with IME_NULL, so an Enter key press also
        // reaches this branch.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            owner.runSearch(v.getText().toString());
            return true;
        }
        return false;
    }
}
