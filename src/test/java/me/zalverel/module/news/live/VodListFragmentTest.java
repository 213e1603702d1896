/*
 * Checks that the home screen's video page plays a video inside its row, asks first on mobile
 * data, and has the server count the view. The page is found with LiveListFragmentTest.homePage,
 * and VodPlayHelper's singleton reports whether the row's player is playing. A second row is then
 * played to check that the first row, bound again, keeps its new count.
 */
package me.zalverel.module.news.live;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.helper.VodPlayHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class VodListFragmentTest extends ServerTest {
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    @Test
    public void aVideoPlaysInItsRowAndCountsTheView() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment videos = LiveListFragmentTest.homePage(home.get(), VodListFragment.class);
        RecyclerView list = (RecyclerView) videos.getView().findViewById(R.id.recycleView);
        List<Map<String, Object>> seeded = server.state().list("videos");
        // Waits for every seeded video to be listed and at least one row to be laid out, since
        // rows are read by index.
        waitFor(() -> list.getAdapter().getItemCount() == seeded.size() && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        Map<String, Object> video = seeded.get(0);
        int views = ((Number) video.get("views")).intValue();
        assertEquals(video.get("title"), ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        ViewGroup player = (ViewGroup) row.findViewById(R.id.playView);

        // Robolectric's network is mobile data: the row asks once before playing
        row.findViewById(R.id.item_stop).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.not_wifi).getVisibility());
        // The first tap only shows the prompt and does not play.
        assertFalse(VodPlayHelper.getInstance().isPlaying(player));

        row.findViewById(R.id.not_wifi).performClick();
        TextView count = (TextView) row.findViewById(R.id.playViews);
        // The label shows the seeded view count plus one, followed by its suffix.
        waitFor(() -> ((views + 1) + "次播放").equals(count.getText().toString()));
        // The server's stored count also rose by one.
        assertEquals(views + 1, ((Number) video.get("views")).intValue());
        // Playing means the helper reports this player as playing and the player's first child is
        // a TextureView.
        waitFor(() -> VodPlayHelper.getInstance().isPlaying(player) && player.getChildAt(0) instanceof android.view.TextureView);
        assertEquals(View.GONE, row.findViewById(R.id.item_stop).getVisibility());

        // another row plays: this row is bound again from its item and keeps the new count
        list.getChildAt(1).findViewById(R.id.item_stop).performClick();
        // The first row's play button shows again once the other row has started playing.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_stop).getVisibility() == View.VISIBLE);
        assertEquals((views + 1) + "次播放", ((TextView) list.getChildAt(0).findViewById(R.id.playViews)).getText().toString());
    }
}
