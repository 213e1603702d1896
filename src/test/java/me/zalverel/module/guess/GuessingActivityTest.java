/*
 * Checks a match's guessing screen for match 5001 in two ways. Opened with status "0", it shows
 * "VS" in the score slot and, once loaded, every odds entry of the server's match as "label
 * @odds". A direct Match.getGuessGameDetail call checks that each play keeps its own options:
 * entry 1 is the total-goals list, and entry 0 keeps its host-win score labels.
 */
package me.zalverel.module.guess;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.api.Match;
import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuessingActivityTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheMatchGamesFromTheServer() throws Exception {
        Map<String, Object> m = server.state().find(server.state().list("matches"), "competitionId", "5001");
        // Bets.setUp holds the screen's requests until its first layout, so the replies reach its
        // tabs.
        FragmentActivity a = Bets.setUp(GuessingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuessingActivity.class).putExtra("competitionId", "5001")
                        .putExtra("status", "0").putExtra("homeName", (String) m.get("homeTeam")));
        // This is checked before any reply is awaited; with status "0" the score slot shows "VS".
        assertEquals("VS", ((TextView) a.findViewById(R.id.tv_score)).getText().toString());
        List<Map<String, Object>> odds = (List<Map<String, Object>>) m.get("odds");
        // The first option appearing is taken as the sign that the guess tab has loaded.
        waitFor(() -> Bets.find(a.findViewById(R.id.vp), odds.get(0).get("label") + " @") != null);
        String shown = Bets.texts(a.findViewById(R.id.vp));
        // The whole shown text is the failure message, so a missing option shows what was there
        // instead.
        for (Map<String, Object> o : odds) assertTrue(shown, shown.contains(o.get("label") + " @" + o.get("odds")));
    }

    @Test
    public void totalGoalsOptionsStayWithTheTotalGoalsEntry() {
        // The call runs synchronously on the test thread and returns the parsed reply, with no
        // screen involved.
        List<GameDetailData.DataBean.GamecorrectBean> plays = Match.getInstance()
                .getGuessGameDetail(new GuessDetail("", "", "5001")).getData().getGamecorrect();
        assertEquals("Totalgoals", plays.get(1).getListType());
        assertEquals("2 goals", plays.get(1).getListData().getTotalgoals().get(0).getLabel());
        assertEquals("1:0", plays.get(0).getListData().getHostWin().get(0).getLabel());
    }
}
