/*
 * Exercises the search screen reached from MainActivity. openSearch posts a MessageFragmentEvent
 * and waits until SearchFragment fills main_container; tests then type into etSearch and tap
 * tvSearch. A non-blank keyword swaps in SearchResultFragment, whose rows are compared with the
 * server's articles. A keyword searched in one home session appears in the history of the next and
 * searches again when tapped.
 */
package me.zalverel.module.search;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFragmentTest extends ServerTest {
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    /**
     * Replaced on each openSearch, so once a home is destroyed it points at the new one only after
     * openSearch runs again.
     */
    private FragmentManager fragments;

    /** Starts the app's home and opens its search screen, as the news home's search bar does. */
    private View openSearch() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        fragments = home.get().getSupportFragmentManager();
        EventBus.getDefault().post(new MessageFragmentEvent(9));
        // After code 9 is posted, the fragment is awaited because it may not be in place when post
        // returns.
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof SearchFragment);
        return fragments.findFragmentById(R.id.main_container).getView();
    }

    @Test
    public void keywordListsMatchingArticlesAndBlankSearchesNothing() throws Exception {
        View search = openSearch();
        EditText box = (EditText) search.findViewById(R.id.etSearch);

        box.setText("   ");
        search.findViewById(R.id.tvSearch).performClick();
        // idle runs the main looper's pending work; main_container must then still hold
        // SearchFragment, so a whitespace-only query opens no result screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentById(R.id.main_container) instanceof SearchFragment);

        String keyword = "the";
        List<Object> matching = new ArrayList<>();
        for (Map<String, Object> a : server.state().list("articles"))
            if (String.valueOf(a.get("title")).contains(keyword)) matching.add(a.get("title"));
        box.setText(keyword);
        search.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof SearchResultFragment);
        Fragment result = fragments.findFragmentById(R.id.main_container);
        ListView list = (ListView) result.getView().findViewById(R.id.lvSearch);
        // The list fills after the reply, so its count is awaited before rows are read;
        // tvSearchEmpty must then be hidden.
        waitFor(() -> list.getAdapter().getCount() == matching.size());
        for (int i = 0; i < matching.size(); i++)
            assertEquals(matching.get(i), ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvNewsTitle)).getText().toString());
        assertEquals(View.GONE, result.getView().findViewById(R.id.tvSearchEmpty).getVisibility());
    }

    @Test
    public void searchedKeywordIsListedNextTimeAndSearchesAgainWhenTapped() throws Exception {
        ((EditText) openSearch().findViewById(R.id.etSearch)).setText("Goal");
        fragments.findFragmentById(R.id.main_container).getView().findViewById(R.id.tvSearch).performClick();
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof SearchResultFragment);
        // Ends the first home so the next openSearch builds a fresh one; the keyword has to
        // outlive the activity to reach the history.
        home.pause().stop().destroy();

        ListView history = (ListView) openSearch().findViewById(R.id.lvSearchHistory);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Goal", history.getAdapter().getItem(0));
        // performItemClick runs the history list's item listener for row 0, as a tap would.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof SearchResultFragment);
        View result = fragments.findFragmentById(R.id.main_container).getView();
        // The result screen is titled with the tapped keyword; only the arrival of some rows is
        // checked, not their count.
        assertEquals("Goal", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) result.findViewById(R.id.lvSearch);
        waitFor(() -> list.getAdapter().getCount() > 0);
    }
}
