/*
 * Handles a submit from the search field. On the IME search action or an Enter key event, it shows
 * the query in a toast, hides the field, brings back the toolbar title, clears the text and hides
 * the soft keyboard.
 */
package app.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telronor.link.MainActivity;

import java.util.Objects;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    private final MainActivity activity;

    public SearchEditorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        MainActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // The event is null for plain IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
            || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The text is read for the toast before it is cleared below.
            Toast.makeText(activity, new StringBuilder().append("Search: ").append(activity.searchInput.getText().toString()).toString(), Toast.LENGTH_SHORT).show();
            activity.searchInput.setVisibility(View.GONE);
            activity.toolbarTitle.setVisibility(View.VISIBLE);
            activity.searchInput.setText("");
            InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder token = activity.searchInput.getWindowToken();
            // The keyboard is hidden using the search field's window token. Flag 0 means no extra
            // hide conditions.
            manager.hideSoftInputFromWindow(token, 0);
            // Returning true consumes this action. Other actions return false and keep their
            // default handling.
            return true;
        }
        return false;
    }
}
