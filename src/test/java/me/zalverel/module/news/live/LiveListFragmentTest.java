/*
 * Checks that the home screen's live page lists the seeded rooms and that tapping a room opens
 * LiveRoomActivity with its title, match name and tabs. The static helpers page and homePage find
 * a home page by class among nested fragments, and VodListFragmentTest uses them as well.
 * Activities built by a test are kept in fields so that close can tear them down after it.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveListFragmentTest extends ServerTest {
    private ActivityController<MainActivity> home;
    private ActivityController<LiveRoomActivity> room;

    @After
    public void close() {
        // Each controller is torn down only if the test built it.
        if (room != null) room.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
    }

    /** The page of the given class among the home's pages (the home builds them from its navigation). */
    static Fragment page(Fragment parent, Class<?> kind) {
        // Searches depth first through the child fragment managers and returns the first fragment
        // of the class, or null if there is none.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f;
            // Only added fragments are searched further down.
            Fragment inner = f.isAdded() ? page(f, kind) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The home's page of that class once MainActivity has built it. No release list is served in
     * these tests, so MainActivity shows its check home, whose pages are the live and video lists.
     */
    static Fragment homePage(MainActivity main, Class<?> kind) throws Exception {
        // A one-element array lets the lambda hand back what it found.
        Fragment[] found = new Fragment[1];
        // Polls until MainActivity has built the page, because the home's pages appear some time
        // after setup.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (found[0] == null && f.isAdded()) found[0] = page(f, kind);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void opensARoomWithItsInfoAndTabs() throws Exception {
        logIn();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment live = homePage(home.get(), LiveListFragment.class);
        RecyclerView rooms = (RecyclerView) live.getView().findViewById(R.id.rvLiveRoom);
        List<Map<String, Object>> seeded = server.state().list("liveRooms"); // the home's live page has category 0: every room
        // Waits for both the full item count and at least one laid-out row, because the first
        // row's view is read next.
        waitFor(() -> rooms.getAdapter().getItemCount() == seeded.size() && rooms.getChildCount() > 0);
        Map<String, Object> first = seeded.get(0);
        assertEquals(first.get("title"), ((TextView) rooms.getChildAt(0).findViewById(R.id.tvRoomTitle)).getText().toString());

        rooms.getChildAt(0).performClick(); // posts MessageFragmentEvent 119, which MainActivity routes
        // The started intent is read right after the click, so routing has already started the
        // room by then.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());
        // The room is built from that same intent so that it gets the extras the home gave it.
        room = Robolectric.buildActivity(LiveRoomActivity.class, open).setup();
        LiveRoomActivity a = room.get();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabLayout);
        List<Map<String, Object>> seededTabs = server.state().list("liveTabs");
        waitFor(() -> tabs.getTabCount() == seededTabs.size());
        List<String> names = new ArrayList<>(), shown = new ArrayList<>();
        for (int i = 0; i < seededTabs.size(); i++) {
            names.add((String) seededTabs.get(i).get("name"));
            shown.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Names are compared in order, so the tabs must follow the server's order.
        assertEquals(names, shown);
        assertEquals(first.get("title"), ((TextView) a.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(first.get("matches_name"), ((TextView) a.findViewById(R.id.textMatchContains)).getText().toString());
    }
}
