/*
 * Replaces SearchFragment.searchResults with items and redraws. An empty items list leaves the
 * results empty.
 */
package app.channel.view;

import java.util.ArrayList;

public final class ReplaceListRunnable implements Runnable {
    public final SearchFragment owner;
    public final ArrayList items;

    public ReplaceListRunnable(SearchFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override public void run() {
        owner.searchResults.clear();
        owner.searchResults.addAll(items);
        owner.resultsAdapter.notifyDataSetChanged();
    }
}
