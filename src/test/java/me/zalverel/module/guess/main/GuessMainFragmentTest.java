/*
 * Checks the logged-in guess tab (home tab 3). The nav list must match the server's navigation
 * "guess" entries, the games list its "game" entries, and the hot list every match that is hot and
 * has status 0. Tapping the first hot row starts MatchDetailActivity. Binding the nav item whose
 * url is soccer_lottery shows its name, and tapping it starts SoccerMainActivity.
 */
package me.zalverel.module.guess.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class GuessMainFragmentTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsNavigationGamesAndHotMatches() throws Exception {
        logIn();
        Fragment tab = Bets.homeTab(3);
        RecyclerView nav = (RecyclerView) tab.getView().findViewById(R.id.rvNav);
        RecyclerView games = (RecyclerView) tab.getView().findViewById(R.id.rvGame);
        ListView hot = (ListView) tab.getView().findViewById(R.id.listView);
        Map<String, Object> navigation = server.state().map("navigation");
        List<Map<String, Object>> navs = (List<Map<String, Object>>) navigation.get("guess");
        List<String> open = new ArrayList<>();
        for (Map<String, Object> m : server.state().list("matches"))
            if (Boolean.TRUE.equals(m.get("hot")) && m.get("status").equals(0)) open.add((String) m.get("homeTeam"));
        // One wait covers all three lists, so the checks below run only once every list has
        // filled.
        waitFor(() -> nav.getAdapter().getItemCount() == navs.size() && hot.getAdapter().getCount() == open.size()
                && games.getAdapter().getItemCount() == ((List<?>) navigation.get("game")).size());
        assertEquals(open.get(0), ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.tvHome)).getText().toString());

        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        // started() skips any other screens started first and returns the matching one, or null.
        assertNotNull(Bets.started(MatchDetailActivity.class));

        // the in-app route "soccer_lottery" opens the football guess screen
        int i = 0;
        while (!"soccer_lottery".equals(navs.get(i).get("url"))) i++;
        // A holder is created and bound by hand for position i, so the check does not depend on
        // which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder item = nav.getAdapter().createViewHolder(nav, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) nav.getAdapter()).bindViewHolder(item, i);
        assertEquals(navs.get(i).get("name"), ((TextView) item.itemView.findViewById(R.id.tvName)).getText().toString());
        item.itemView.performClick();
        assertNotNull(Bets.started(SoccerMainActivity.class));
    }
}
