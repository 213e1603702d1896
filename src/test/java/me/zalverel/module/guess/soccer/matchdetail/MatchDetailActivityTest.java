/*
 * Checks the soccer match detail screen against the test server's data for match 5001. The header
 * shows the start time, with VS in place of a score, and the pager holds five tabs and opens on
 * the guess tab, which lists each option with its odds. The bet tests log in and use the Bets
 * helpers to open the betting popup on the Home option and enter a stake. They then check the
 * server's guess orders and the user's bean balance.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchDetailActivityTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheMatchWithItsTabs() throws Exception {
        FragmentActivity a = Bets.openDetail("5001");
        Map<String, Object> m = server.state().find(server.state().list("matches"), "competitionId", "5001");
        // Waiting on the start time makes sure the match data has reached the header before the
        // other fields are read.
        waitFor(() -> m.get("startDate").equals(((TextView) a.findViewById(R.id.tv_matchTime)).getText().toString()));
        assertEquals("VS", ((TextView) a.findViewById(R.id.tv_score)).getText().toString());
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        assertEquals(5, vp.getAdapter().getCount());
        // 竞猜 is the guess tab, and it must be the one shown first.
        assertEquals("竞猜", vp.getAdapter().getPageTitle(vp.getCurrentItem()).toString());
        // the guess tab lists the match's options with their odds
        Map<String, Object> first = ((List<Map<String, Object>>) m.get("odds")).get(0);
        // Options are matched as the label, then " @", then the odds, the form the rows show.
        waitFor(() -> Bets.find(vp, first.get("label") + " @" + first.get("odds")) != null);
    }

    @Test
    public void betIsPlacedAndPaidInGoldBeans() throws Exception {
        logIn();
        Map<String, Object> user = server.state().find(server.state().users, "uid", "10001");
        int beans = (Integer) user.get("goldBeans");
        Fragment pop = Bets.openBet("5001", "Home @");
        // The popup shows the balance as 余额：<beans>金豆; waiting for it means the balance has loaded
        // before the stake is entered.
        waitFor(() -> Bets.texts(pop.getView()).contains("余额：" + beans + "金豆"));
        Bets.stake(pop, 100);
        Fragment result = Bets.dialog(pop.getActivity(), "bet_result");
        assertTrue(Bets.texts(result.getView()), Bets.texts(result.getView()).startsWith("投注成功"));
        Map<String, Object> order = server.state().guessOrders.get(0);
        assertEquals("10001", order.get("uid"));
        assertEquals(100, order.get("guessGoldBeans"));
        assertEquals("3", order.get("itemCode"));
        // The stake is taken from the user's record on the server at once, so 100 beans fewer
        // remain.
        assertEquals(beans - 100, user.get("goldBeans"));
    }

    @Test
    public void stakeOverTheSingleBetLimitIsStopped() throws Exception {
        logIn();
        Bets.home(); // the app's home stores the single bet limit from the server's settings
        // The single bet limit is read from stored preferences, so the test waits until the home
        // has written a non-empty value there.
        waitFor(() -> !"".equals(SharedPreferencesHelper.getInstance().getData("single_betting_limit", "")));
        Fragment pop = Bets.openBet("5001", "Home @");
        int limit = (Integer) server.state().map("config").get("single_betting_limit");
        // One bean over the limit: the error must read 单注上限<limit>金豆 (single bet limit), and no
        // order may reach the server.
        Bets.stake(pop, limit + 1);
        TextView error = (TextView) pop.getView().findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("单注上限" + limit + "金豆", error.getText().toString());
        assertTrue(server.state().guessOrders.isEmpty());
    }
}
