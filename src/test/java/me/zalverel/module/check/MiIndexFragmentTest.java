/*
 * Covers the check-mode home, reached when isPass is false, where MiIndexFragment hosts a news
 * page in its child fragment manager. That page builds tabs only for nav entries whose url starts
 * with index_live or index_video. The expected names are always read from the server's
 * "navigation" map, which the tests edit in place, so the app's next load sees the edits. The
 * second test starts with the server stopped and walks through failed loads, channel management
 * and retry. It then restarts the server on the same port and reorders the nav. Finally it
 * detaches and reattaches the page, checking the reload, an EventBus jump and a nav that yields no
 * page.
 */
package me.zalverel.module.check;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;
import server.Reply;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MiIndexFragmentTest extends ServerTest {
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    /** Starts the check-mode home and returns its news page once it has a view. */
    private Fragment checkHome() throws Exception {
        // not passed yet, and the release host is not started: the release list fails
        SharedPreferencesHelper.getInstance().putData("isPass", false);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = home.get().getSupportFragmentManager();
        // The release check keeps isPass false, so the main container holds MiIndexFragment rather
        // than the normal home.
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof MiIndexFragment);
        FragmentManager inner = fragments.findFragmentById(R.id.main_container).getChildFragmentManager();
        waitFor(() -> inner.findFragmentById(R.id.mi_index_container) != null
                && inner.findFragmentById(R.id.mi_index_container).getView() != null);
        return inner.findFragmentById(R.id.mi_index_container);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> nav() {
        // Returns the live list inside the server state, not a copy, so the tests below reorder
        // and extend what the server serves.
        return (List<Map<String, Object>>) server.state().map("navigation").get("index");
    }

    /** The nav's live and video names: this home builds only those routes. */
    private List<String> liveAndVideo() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> n : nav()) {
            // String.valueOf turns a missing url into "null", which matches neither prefix,
            // instead of throwing.
            String url = String.valueOf(n.get("url"));
            if (url.startsWith("index_live") || url.startsWith("index_video")) names.add((String) n.get("name"));
        }
        return names;
    }

    private static List<String> tabTitles(View news) {
        // The tab strip's first child is the row that holds one TextView per tab, in tab order.
        ViewGroup row = (ViewGroup) ((ViewGroup) news.findViewById(R.id.title_news_tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((TextView) row.getChildAt(i)).getText().toString());
        return titles;
    }

    @Test
    public void checkHomeShowsTheLiveAndVideoPages() throws Exception {
        View news = checkHome().getView();
        List<String> names = liveAndVideo();
        ViewPager pager = (ViewPager) news.findViewById(R.id.newslist_contains);
        // The adapter count is awaited first, then the titles are compared in order, so a wrong
        // order fails as well as a wrong set.
        waitFor(() -> pager.getAdapter().getCount() == names.size());
        assertEquals(names, tabTitles(news));
        waitFor(() -> pager.getChildCount() == names.size()); // both pages are shown
    }

    @Test
    public void aFailedLoadIsRetriedAndThePagesFollowTheNavWhereverItListsThem() throws Exception {
        // The port is kept so the server can be restarted later at the address the app already
        // uses.
        int port = server.getPort();
        // Stopping the server before the home starts makes the first nav load fail.
        server.stop();
        Fragment page = checkHome();
        View news = page.getView(), error = news.findViewById(R.id.viewNetworkNull);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // channel management answers OK without a pick: nothing has loaded to rebuild
        news.findViewById(R.id.viewTabExpand).performClick();
        // Answers the screen that the expand tap started for a result with RESULT_OK and no data.
        shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The field is reassigned, so later server.state() calls read the restarted server's
        // state.
        server = StandInServer.start(port, null);
        // answer installs a handler and returns the one it replaced, which is put back a few lines
        // below. This reply has status true but no nav.
        StandInServer.Fn share = answer("navigation_share", r -> Reply.map("status", true, "msg", "ok"));
        news.findViewById(R.id.imgRefresh).performClick(); // a reply without the nav shows the retry again
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        answer("navigation_share", share);
        // Each line moves the first entry to the end; done twice, the seeded first two entries end
        // up last.
        nav().add(nav().remove(0)); // live and video listed last, and a second live channel
        nav().add(nav().remove(0));
        // The entry now at index 3 is copied into a new map, so renaming it leaves the original
        // entry untouched.
        Map<String, Object> more = new HashMap<>(nav().get(3));
        more.put("name", "More live");
        nav().add(more);
        // The expected names are computed after every edit, because the refresh below reads the
        // edited list.
        List<String> names = liveAndVideo();
        news.findViewById(R.id.imgRefresh).performClick();
        ViewPager pager = (ViewPager) news.findViewById(R.id.newslist_contains);
        waitFor(() -> pager.getAdapter().getCount() == names.size());
        assertEquals(names, tabTitles(news));
        // The pager's own title for page 1 must agree with the tab strip, not only the tab row.
        assertEquals(names.get(1), pager.getAdapter().getPageTitle(1));

        // detached and attached, its view is made anew without onCreate: it loads again, and jumps still reach it
        View loading = news.findViewById(R.id.ll_loading);
        // commitNow runs the detach and attach at once, so the reload starts before the wait.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(names.size(), pager.getAdapter().getCount());
        assertEquals(names, tabTitles(news));
        // The assert right after the post shows the jump is handled on the posting thread, with no
        // looper idle in between.
        EventBus.getDefault().post(new NewsFragmentEvent(1));
        assertEquals(1, pager.getCurrentItem());

        // Setting type 1 on every entry leaves nothing that this home turns into a page.
        for (Map<String, Object> n : nav()) n.put("type", 1);
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        waitFor(() -> loading.getVisibility() == View.GONE); // no page for this home ends the loading too
    }
}
