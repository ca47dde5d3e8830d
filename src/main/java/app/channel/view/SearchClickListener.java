/*
 * Runs the search with the current text of the search input.
 */
package app.channel.view;

import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    public final SearchFragment owner;
    public SearchClickListener(SearchFragment owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.runSearch(owner.searchInput.getText().toString());
    }
}
