/*
 * Shows the user or channel search screen. The search button and the keyboard action lead to
 * runSearch, which clears the results and, for queries of three characters or more, sends
 * SEARCH_USER or SEARCH_CHANNEL through the chat client. The tabs share one TabClickListener, and
 * a long press on a result goes to ContactLongClickListener. While resumed, the fragment is
 * registered as App.searchListener. slideOutAndDismiss animates it off to the right before
 * RemoveFragmentRunnable runs.
 */
package app.channel.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telronor.link.App;
import com.telronor.link.R;

import java.util.ArrayList;

import app.channel.list.SearchResultAdapter;
import app.model.FeedItem;

public class SearchFragment extends Fragment implements App.AppListener
{
    public EditText searchInput;
    public ListView resultsList;
    public SearchResultAdapter resultsAdapter;
    /**
     * The adapter is built on this same list, so changing the list and calling
     * notifyDataSetChanged updates the ListView.
     */
    public ArrayList<FeedItem> searchResults = new ArrayList<>();
    /**
     * "user" selects SEARCH_USER in runSearch; any other value selects SEARCH_CHANNEL.
     */
    public String searchType = "user";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchInput = view.findViewById(R.id.search_input);
        resultsList = view.findViewById(R.id.results_list);
        resultsAdapter = new SearchResultAdapter(getActivity(), searchResults);
        resultsList.setAdapter(resultsAdapter);

        view.findViewById(R.id.btn_close).setOnClickListener(new ChannelRefreshClickListener(this));
        view.findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        TextView tabU = view.findViewById(R.id.tab_users);
        TextView tabC = view.findViewById(R.id.tab_channels);
        View indU = view.findViewById(R.id.indicator_users);
        View indC = view.findViewById(R.id.indicator_channels);

        TabClickListener tabListener = new TabClickListener(this, tabU, tabC, indU, indC);
        tabU.setOnClickListener(tabListener);
        tabC.setOnClickListener(tabListener);

        resultsList.setOnItemLongClickListener(new ContactLongClickListener(this));

        // The view starts one container-width to the right and slides in over 300 ms.
        view.setTranslationX(container.getWidth());
        view.animate()
            .translationX(0)
            .setDuration(300)
            .start();

        return view;
    }

    @Override
    public void slideOutAndDismiss(){
        View view = getView();
        view.animate()
            .translationX(view.getWidth())
            .setDuration(200)
            .withEndAction(new RemoveFragmentRunnable(this))
            .start();
    }

    public final void runSearch(String filter)
    {
        // Results are cleared before the length check, so "ab" empties the list and sends nothing,
        // while "bob" is sent. The filter is not trimmed, so "  a" has length 3 and is sent.
        searchResults.clear();
        resultsAdapter.notifyDataSetChanged();
        if ( filter.length() < 3 ) {
            return;
        }
        String event = searchType.equals("user") ? "SEARCH_USER" : "SEARCH_CHANNEL";
        // When the client is not open, nothing is sent, and the list stays empty until another
        // search.
        if( App.client.isOpen() ){
            App.client.sendEvent(event, "query", filter);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // App.searchListener points at this fragment only between onResume and onPause.
        App.searchListener = this;
    }

    @Override
    public void onPause(){
        super.onPause();
        App.searchListener = null;
    }
}
