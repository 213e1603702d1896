/*
 * Checks that the scores tab (home tab 1) shows matches by status: in play (status 1) first, then
 * the schedule (status 0) after its radio button is tapped. It then checks that following the
 * first scheduled match is recorded on the server and that the attention tab lists only that
 * match. The second test calls InstantMatch directly with two-row pages. It checks that a page
 * dates a row only when the row starts a new day compared with the previous row, or with the
 * previous page's last date.
 */
package me.zalverel.module.competition;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;

import static org.junit.Assert.assertEquals;

public class InstantScoreMainFragmentTest extends ServerTest {

    private static List<Object> homeTeams(ListView list) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvHome)).getText().toString());
        return names;
    }

    private List<Map<String, Object>> matches(int status) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // equals(status) boxes the int as an Integer, so it matches only when the server stores
        // status as an Integer.
        for (Map<String, Object> m : server.state().list("matches")) if (m.get("status").equals(status)) rows.add(m);
        return rows;
    }

    private List<Object> homeTeams(int status) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> m : matches(status)) names.add(m.get("homeTeam"));
        return names;
    }

    @Test
    public void listsMatchesAndFollowsOne() throws Exception {
        logIn();
        Fragment tab = Bets.homeTab(1);
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // Comparing whole lists also checks that rows follow the server's order.
        waitFor(() -> homeTeams(list).equals(homeTeams(1)));

        tab.getView().findViewById(R.id.rbSchedule).performClick();
        waitFor(() -> homeTeams(list).equals(homeTeams(0)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgFollow).performClick();
        // The tapped row is matches(0).get(0) only because the wait above proved that rows follow
        // server order.
        Map<String, Object> followed = matches(0).get(0);
        waitFor(() -> server.state().follows("10001", "match", followed.get("competitionId")));

        tab.getView().findViewById(R.id.rbAttention).performClick();
        // A single-element list means exactly the followed match is listed, and nothing else.
        waitFor(() -> homeTeams(list).equals(Collections.singletonList(followed.get("homeTeam"))));
    }

    @Test
    public void aLaterPageDatesOnlyTheRowsThatStartANewDay() {
        // in play, two per page: 01-09, 12-10 | 12-10, 12-17 | 12-17
        for (Map<String, Object> m : server.state().list("matches")) m.put("status", 1);
        // The second match moves to 12-10, giving the dates in the comment above.
        server.state().list("matches").get(1).put("startDate", "2026-12-10 18:00");
        List<MatchScoreItemInfoDB> page1 = InstantMatch.getInstance().getInstantMatchInfoList(new InstantDetailReq(1, 2, ""), null);
        // Page 2 gets page 1's last date. Its first row is 12-10, the same day, so it is not
        // dated; its second row is 12-17, a new day, so it is.
        List<MatchScoreItemInfoDB> page2 = InstantMatch.getInstance().getInstantMatchInfoList(new InstantDetailReq(2, 2, ""), page1.get(1).dataYear);
        assertEquals(Arrays.asList("2026-12-10", "2026-12-17"), Arrays.asList(page2.get(0).dataYear, page2.get(1).dataYear));
        assertEquals(Arrays.asList(false, true), Arrays.asList(page2.get(0).showYear, page2.get(1).showYear));
    }
}
