/*
 * Checks LiveVodListFragment hosted alone in a bare FragmentActivity: a new host builds its own
 * list, a failed load-more is retried for the same page, and leaving full screen stops the
 * full-screen clock. open builds a host, adds the fragment with commitNow and records the host in
 * hosts so that close can tear it down after the test. rows returns the fragment's RecyclerView.
 */
package me.zalverel.module.news.live;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LiveVodListFragmentTest extends ServerTest {
    private final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<FragmentActivity> host : hosts) {
            // Hosts that a test has already destroyed itself are skipped.
            if (!host.get().isDestroyed()) host.pause().stop().destroy();
        }
    }

    private LiveVodListFragment open() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        LiveVodListFragment videos = new LiveVodListFragment();
        // commitNow attaches the fragment at once, so its view exists when open returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        return videos;
    }

    private static RecyclerView rows(LiveVodListFragment videos) {
        return (RecyclerView) videos.getView().findViewById(R.id.recycleView);
    }

    @Test
    public void aNewScreenBuildsItsOwnList() throws Exception {
        LiveVodListFragment first = open();
        waitFor(() -> rows(first).getAdapter().getItemCount() == 2);
        hosts.get(0).pause().stop().destroy(); // e.g. the activity is recreated
        LiveVodListFragment second = open();
        // scanForActivity on the new fragment's context has to find the new host, not the
        // destroyed one.
        assertSame(hosts.get(1).get(), LiveVodListFragment.scanForActivity(second.getView().getContext()));
        waitFor(() -> rows(second).getAdapter().getItemCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedLoadMoreLoadsThatPageAgain() throws Exception {
        // Cast through List<?> so that a plain string can be put among the rows.
        List<Object> videos = (List<Object>) (List<?>) server.state().list("videos");
        while (videos.size() < 25) videos.add(new HashMap<>((Map<String, Object>) videos.get(0)));
        LiveVodListFragment list = open();
        // The first page shows 20 of the 25.
        waitFor(() -> rows(list).getAdapter().getItemCount() == 20);
        MaterialRefreshLayout pull = (MaterialRefreshLayout) list.getView().findViewById(R.id.viewRefresh);
        TextView status = (TextView) list.getView().findViewById(R.id.tvRefresh);

        videos.add("unreadable"); // the server fails while it holds a row it cannot read
        pull.autoRefreshLoadMore();
        // The status line shows the failure label.
        waitFor(() -> "刷新失败".equals(status.getText().toString()));
        videos.remove("unreadable");
        pull.autoRefreshLoadMore();
        // The retry asks for the same page again, so 20 + 5 gives 25, with no rows skipped.
        waitFor(() -> rows(list).getAdapter().getItemCount() == 25);
    }

    @Test
    public void leavingFullScreenStopsItsClock() throws Exception {
        LiveVodListFragment list = open();
        waitFor(() -> rows(list).getChildCount() > 0);
        View row = rows(list).getChildAt(0);
        row.findViewById(R.id.playView).performClick();
        View mobile = row.findViewById(R.id.not_wifi); // Robolectric's network is mobile data
        // The mobile-data prompt is tapped only if it is shown.
        if (mobile != null && mobile.getVisibility() == View.VISIBLE) mobile.performClick();
        waitFor(() -> row.findViewById(R.id.cover).getVisibility() == View.INVISIBLE); // first frame

        row.findViewById(R.id.video_expand).performClick();
        // rl_expand is a static field holding the full-screen view, so its clock is read from
        // there.
        TextView fullClock = (TextView) LiveVodListFragment.rl_expand.findViewById(R.id.currentPosition);
        LiveVodListFragment.rl_expand.findViewById(R.id.exit_expand).performClick();
        String left = fullClock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds on the main looper leave the clock text unchanged, so it stopped when
        // full screen was left.
        assertEquals(left, fullClock.getText().toString());
    }
}
