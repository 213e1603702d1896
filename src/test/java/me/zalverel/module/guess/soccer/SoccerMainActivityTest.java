/*
 * Checks the in-play page (index 1) of the soccer guess screen. It must list every status-1 match
 * in server order. Its filter button starts RollSeriesFiltrateActivity with event_status ["1"].
 * Picking "Premier" there and confirming produces a result that is handed back to the soccer
 * screen, which then lists only the in-play Premier matches. The filter activity is built from the
 * recorded intent, and its result is passed on by hand through the shadows.
 */
package me.zalverel.module.guess.soccer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SoccerMainActivityTest extends ServerTest {

    private static List<String> homeTeams(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvHome)).getText().toString());
        return shown;
    }

    @Test
    public void inPlayListShowsLiveMatchesAndTheFilterNarrowsIt() throws Exception {
        // The expected lists come from server state before any screen opens, in server order.
        List<String> live = new ArrayList<>(), premier = new ArrayList<>();
        for (Map<String, Object> m : server.state().list("matches"))
            if (m.get("status").equals(1)) {
                live.add((String) m.get("homeTeam"));
                if (m.get("leagueName").equals("Premier")) premier.add((String) m.get("homeTeam"));
            }
        ListView list = Bets.soccerPage(1);
        assertEquals(live, homeTeams(list));
        View page = list;
        while (page.findViewById(R.id.tvFilter) == null) page = (View) page.getParent();
        page.findViewById(R.id.tvFilter).performClick();
        Intent filter = Bets.started(RollSeriesFiltrateActivity.class);
        assertEquals(Collections.singletonList("1"), filter.getStringArrayListExtra("event_status"));
        FragmentActivity f = Robolectric.buildActivity(RollSeriesFiltrateActivity.class, filter).setup().get();
        // The filter screen's first fragment holds the league list and the confirm button.
        View all = f.getSupportFragmentManager().getFragments().get(0).getView();
        ListView leagues = (ListView) all.findViewById(R.id.lvLeague);
        waitFor(() -> leagues.getCount() > 0);
        int i = 0;
        while (!"Premier".equals(leagues.getAdapter().getItem(i))) i++;
        leagues.performItemClick(leagues.getAdapter().getView(i, null, leagues), i, i);
        all.findViewById(R.id.tvConfirm).performClick();
        // Robolectric does not hand a finished screen's result to its caller by itself, so the
        // filter's result code and intent are given to the soccer screen, which is the list's
        // context.
        shadowOf((Activity) list.getContext()).receiveResult(filter, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        waitFor(() -> homeTeams(list).equals(premier));
    }
}
