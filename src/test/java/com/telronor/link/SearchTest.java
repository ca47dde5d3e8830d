/*
 * Robolectric tests that drive the real search fragment and toolbar of MainActivity against a
 * fresh server from ServerRule. openSearch signs Ann in, opens the search screen and caches its
 * view and results list. search and title use that cache, so openSearch must run before them.
 * Peers made through ContactsTest.peer (Bob with a channel from bobWithAChannel) supply the users
 * and channels to be found.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telronor.link.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.model.FeedItem;

/** The search screen (users and channels, adding a result) and the toolbar's search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MainActivity main;
    private View screen;
    private ListView results;

    /**
     * Idling after the menu click lets the fragment transaction finish before the fragment's view
     * is read.
     */
    private void openSearch() {
        main = Host.signedIn("ann.lee@example.com", "Ann Lee");
        main.findViewById(R.id.menu_search).performClick();
        Host.idle();
        screen = main.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        results = screen.findViewById(R.id.results_list);
    }

    /**
     * Types the query and presses the search button; results arrive later from the server, so
     * callers wait on the list.
     */
    private void search(String text) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(text);
        screen.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Reads the title of a visible row; row must be below results.getChildCount().
     */
    private String title(int row) {
        return ((TextView) results.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    /**
     * Bob's CREATE_CHANNEL reply is awaited with next, so the channel exists before Ann searches.
     */
    private static Peer bobWithAChannel() throws Exception {
        Peer bob = ContactsTest.peer("Bob");
        bob.sendEvent("CREATE_CHANNEL", "name", "Bob news", "desc", "", "pseudo", "bobnews", "vip", 0);
        bob.next("CREATE_CHANNEL");
        return bob;
    }

    @Test
    public void theTabsSearchUsersOrChannelsAndUnderThreeCharactersTheListIsCleared() throws Exception {
        bobWithAChannel();
        ContactsTest.peer("Carl");
        openSearch();
        search("bob");
        assertTrue(Host.waitFor(() -> results.getChildCount() == 1, 5000));
        assertEquals("Bob Doe", title(0));
        // The channels tab reruns the current query, and its indicator becomes visible.
        screen.findViewById(R.id.tab_channels).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.indicator_channels).getVisibility());
        assertTrue(Host.waitFor(() -> results.getChildCount() == 1 && title(0).equals("Bob news"), 5000));
        search("bo");
        // The condition is never true, so this only lets 500 ms pass for a late result to show up.
        Host.waitFor(() -> false, 500);
        // A two-character query leaves the list empty rather than keeping the earlier channel row.
        assertEquals(0, results.getChildCount());
        screen.findViewById(R.id.tab_users).performClick();
        search("doe");
        // Two rows, so both peers match "doe".
        assertTrue(Host.waitFor(() -> results.getChildCount() == 2, 5000));
    }

    @Test
    public void aLongPressedResultLeavesTheResultsAndJoinsTheContacts() throws Exception {
        Peer bob = bobWithAChannel();
        openSearch();
        search("bob");
        assertTrue(Host.waitFor(() -> results.getChildCount() == 1, 5000));
        results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(0), 0, 0);
        Host.idle();
        assertEquals(0, results.getChildCount());
        ListView contacts = (ListView) App.contactList.getView();
        assertTrue(Host.waitFor(() -> contacts.getAdapter().getCount() == 1, 5000));
        assertEquals(App.sessionUuid, bob.next("FRIEND_REQUEST").getJSONObject("contact").getString("uuid"));

        screen.findViewById(R.id.tab_channels).performClick();
        assertTrue(Host.waitFor(() -> results.getChildCount() == 1, 5000));
        results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(0), 0, 0);
        // A long-pressed channel becomes a second contact, listed after Bob himself.
        assertTrue(Host.waitFor(() -> contacts.getAdapter().getCount() == 2, 5000));
        assertEquals("Bob Doe", ((FeedItem) contacts.getAdapter().getItem(0)).name);
        assertEquals("Bob news", ((FeedItem) contacts.getAdapter().getItem(1)).name);
    }

    @Test
    public void theToolbarToggleSwapsTitleAndInputAndTheEditorActionToastsAndCloses() {
        main = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee").get();
        InputMethodManager keyboard = main.getSystemService(InputMethodManager.class);
        View title = main.findViewById(R.id.toolbar_title);
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, main.searchInput.getVisibility());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, main.searchInput.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        main.findViewById(R.id.btn_search).performClick();
        main.searchInput.setText("bob");
        // The editor action is fired directly, as pressing the keyboard's search key would.
        main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search: bob", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.searchInput.getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("", main.searchInput.getText().toString());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
