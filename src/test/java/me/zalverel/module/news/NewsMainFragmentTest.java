/*
 * Builds the app's home MainActivity directly and checks its news tab, the fragment that
 * IndexFragment adds under tag "0". The tab asks the test server for the navigation and makes one
 * pager page per news channel, with each page's kind set by the channel's route. The tests cover
 * the titles and page kinds, the video deep link, and the retry when the server does not answer.
 * They also cover remaking the view and the channel management screen CategoryDealActivity, whose
 * result is handed back to the home by hand. Each test builds its home through newsTab, and close
 * tears the last one down afterwards.
 */
package me.zalverel.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.NewsExpertFragment;
import me.zalverel.module.news.info.NewsInfoFragment;
import me.zalverel.module.news.live.LiveListFragment;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.utils.SharedPreferencesHelper;
import server.Reply;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsMainFragmentTest extends ServerTest {
    /**
     * The home of the running test, kept so close can stop it and the restart test can end it
     * partway through.
     */
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        // Null when a test failed before building a home.
        if (home != null) home.pause().stop().destroy();
    }

    /** Starts the app's home past the release check; returns its news tab once it has a view. */
    private Fragment newsTab() throws Exception {
        return newsTab(null);
    }

    private Fragment newsTab(Intent start) throws Exception {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        // start may be null, and then the home starts without extras; otherwise the extras reach
        // the home as they would on a launch.
        home = Robolectric.buildActivity(MainActivity.class, start).setup();
        // IndexFragment puts the news tab into the activity's own fragments, tagged with its tab position
        FragmentManager fragments = home.get().getSupportFragmentManager();
        // The tab's view is made after the home's own setup, so both the fragment and its view are
        // waited for.
        waitFor(() -> fragments.findFragmentByTag("0") != null && fragments.findFragmentByTag("0").getView() != null);
        return fragments.findFragmentByTag("0");
    }

    /** The titles the tab row shows. */
    private static List<String> tabTitles(View page) {
        // The tab strip holds one row as its first child, and each child of that row is a title
        // TextView.
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.title_news_tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((TextView) row.getChildAt(i)).getText().toString());
        return titles;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> nav() {
        // navigation.index in the server data is the list the news tab loads; tests edit it in
        // place before a load.
        return (List<Map<String, Object>>) server.state().map("navigation").get("index");
    }

    @Test
    public void buildsItsPagesFromTheNavigation() throws Exception {
        View page = newsTab().getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        List<String> names = new ArrayList<>();
        for (Map<String, Object> n : nav()) names.add((String) n.get("name"));
        // The page count settles only after the navigation reply arrives, so it is waited on
        // before the titles are read.
        waitFor(() -> pager.getAdapter().getCount() == names.size());
        assertEquals(names, tabTitles(page));
        // the seeded routes: index_live, index_video, index_top, index_info, index_expert
        Class<?>[] kinds = {LiveListFragment.class, VodListFragment.class, NewsInfoFragment.class,
                NewsInfoFragment.class, NewsExpertFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            // getItem is asked at each place and must give the fragment kind of that route; the
            // two info-style routes both give NewsInfoFragment.
            assertTrue(kinds[i].isInstance(((FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
        }
    }

    @Test
    public void videoLinkOpensTheVideoPage() throws Exception {
        // the app's video link opens the home's second page: the server lists the video channel there
        View page = newsTab(new Intent().putExtra("uriData", "hci://open?data={\"page\":\"video\"}")).getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        // The page value video in the uriData extra must make the pager open at item 1.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof VodListFragment);
    }

    @Test
    public void noAnswerShowsRetryThatLoadsOnceTheServerIsBack() throws Exception {
        int port = server.getPort();
        // The port is kept so a new server can take it later in the test.
        server.stop();
        View page = newsTab().getView();
        View error = page.findViewById(R.id.viewNetworkNull);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        // Without a reply the pager has no pages.
        assertEquals(0, pager.getAdapter().getCount());
        // channel management answers OK without a pick: nothing has loaded to rebuild
        page.findViewById(R.id.viewTabExpand).performClick();
        // Channel management is answered with RESULT_OK and no intent, as if it were closed
        // without a pick.
        shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The new server listens on the old port, so the app's requests reach it again.
        server = StandInServer.start(port, null);
        // answer swaps in a navigation_share reply with status and message but no nav; the handler
        // it gives back is kept in share and put back below, so the second refresh gets the full
        // reply.
        StandInServer.Fn share = answer("navigation_share", r -> Reply.map("status", true, "msg", "ok"));
        page.findViewById(R.id.imgRefresh).performClick(); // a reply without the nav shows the retry again
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        answer("navigation_share", share);
        page.findViewById(R.id.imgRefresh).performClick();
        // With the full reply the pages match the navigation and the retry view is gone.
        waitFor(() -> pager.getAdapter().getCount() == nav().size());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Detaches and attaches the tab: its view is made anew without onCreate; waits for its load. */
    private static void newView(Fragment tab) throws Exception {
        // commitNow runs each step at once, so the old view is gone before attach makes a new one.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        // ll_loading is looked up in the new view; once it is hidden, the reload has ended.
        View loading = tab.getView().findViewById(R.id.ll_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void onlyNewsChannelsGetPagesAlsoInAViewMadeAnew() throws Exception {
        // Only entries of type 0 become pages, so entry 2 drops out.
        nav().get(2).put("type", 1); // not a news channel
        Fragment tab = newsTab();
        View page = tab.getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        List<String> names = new ArrayList<>();
        for (Map<String, Object> n : nav()) if (((Number) n.get("type")).intValue() == 0) names.add((String) n.get("name"));
        waitFor(() -> pager.getAdapter().getCount() == names.size());
        assertEquals(names, tabTitles(page));

        newView(tab); // it loads again: the same pages, and jumps still reach it
        // The remade view must hold the same number of pages, not pages added on top of the first
        // load.
        assertEquals(names.size(), pager.getAdapter().getCount());
        assertEquals(names, tabTitles(page));
        EventBus.getDefault().post(new NewsFragmentEvent(3));
        // A NewsFragmentEvent carries the place to show, and page 3 must become current.
        assertEquals(3, pager.getCurrentItem());

        for (Map<String, Object> n : nav()) n.put("type", 1);
        newView(tab); // a list without news channels ends the loading too
        // With no news channels the pager is left with no pages.
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void savedChannelOrderIsWhatTheHomeShowsAlsoAfterARestart() throws Exception {
        View page = newsTab().getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        waitFor(() -> pager.getAdapter().getCount() == nav().size());
        // Page 2 is made current before the reorder, so the check below shows that the pager shows
        // the moved page and does not keep the old fragment.
        pager.setCurrentItem(2);
        page.findViewById(R.id.viewTabExpand).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home.get()).getNextStartedActivityForResult();
        // The management screen is built from the intent the home asked with, as a launch would
        // build it.
        Activity deal = Robolectric.buildActivity(CategoryDealActivity.class, asked.intent).setup().get();
        // long-press the last channel and drag it onto the first, then 完成
        GridView grid = (GridView) deal.findViewById(R.id.dragGrid);
        View last = grid.getChildAt(grid.getChildCount() - 1), first = grid.getChildAt(0);
        // Touches land 1 pixel inside the top-left corner of a child; the grid drags only after a
        // long press, so the looper is idled 1 s between down and move.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, last.getLeft() + 1, last.getTop() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, first.getLeft() + 1, first.getTop() + 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.getLeft() + 1, first.getTop() + 1, 0));
        deal.findViewById(R.id.viewRightSubmit).performClick();
        // The management screen's result code and intent are handed to the home as if that screen
        // had returned.
        shadowOf(home.get()).receiveResult(asked.intent, shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());

        List<String> names = new ArrayList<>();
        for (Map<String, Object> n : nav()) names.add((String) n.get("name"));
        // The expected titles move the last entry to place 2, the grid's first slot, since the
        // grid starts after the first two channels; with five routes, the experts move from place
        // 4 to place 2.
        names.add(2, names.remove(names.size() - 1));
        assertEquals(names, tabTitles(page));
        // the pager shows the page now at 2 (the experts), not the one there before
        Fragment moved = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(moved instanceof NewsExpertFragment);
        // The moved page must be attached to the pager, not just made by the adapter.
        waitFor(() -> moved.getView() != null && moved.getView().getParent() == pager);

        // Ending the home and building a new one shows that the order was stored and not only held
        // in memory.
        home.pause().stop().destroy();
        View restarted = newsTab().getView();
        waitFor(() -> names.equals(tabTitles(restarted)));
    }

    @Test
    public void channelPickedInManagementOpensItsPage() throws Exception {
        View page = newsTab().getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.newslist_contains);
        waitFor(() -> pager.getAdapter().getCount() == nav().size());

        page.findViewById(R.id.viewTabExpand).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(CategoryDealActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity deal = Robolectric.buildActivity(CategoryDealActivity.class, asked.intent).setup().get();
        GridView grid = (GridView) deal.findViewById(R.id.dragGrid);
        // the grid lists the channels after the first two; the first of them is nav entry 2
        assertEquals(nav().size() - 2, grid.getAdapter().getCount());
        Map<String, Object> channel = nav().get(2);
        assertEquals(channel.get("name"), ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        // A tap picks the channel and finishes the screen at once.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(deal.isFinishing());
        Intent result = shadowOf(deal).getResultIntent();
        shadowOf(home.get()).receiveResult(asked.intent, shadowOf(deal).getResultCode(), result);

        // The home shows place 2, where the picked channel sits.
        assertEquals(2, pager.getCurrentItem());
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        waitFor(() -> shown.getView() != null);
        ListView list = (ListView) shown.getView().findViewById(R.id.lvNews);
        // the channel's url is index_info?id=<category>: its page lists that category's articles
        int cate = Integer.parseInt(String.valueOf(channel.get("url")).split("=")[1]);
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> a : server.state().list("articles"))
            if (((Number) a.get("cateid")).intValue() == cate) titles.add((String) a.get("title"));
        // The page must list exactly the articles whose cateid matches, starting with the first
        // such article in the server's list.
        waitFor(() -> list.getAdapter().getCount() == titles.size());
        assertEquals(titles.get(0), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvNewsTitle)).getText().toString());
    }
}
