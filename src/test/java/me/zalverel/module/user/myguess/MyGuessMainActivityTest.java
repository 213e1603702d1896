/*
 * Places normal, rolling-ball and series bets through the Bets helpers, then checks that my
 * guesses lists each bet on its tab and opens the matching detail screen with the server's order
 * data. The controller field holds the open my-guesses activity for the @After method to end, and
 * each test calls openTab at most once, so that field always holds the one screen to close. Share
 * mode is checked by ticking rows and reading the counter. Detail screens built with no intent are
 * checked to show the network error prompt on share.
 */
package me.zalverel.module.user.myguess;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.guess.Bets;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGuessMainActivityTest extends ServerTest {
    /**
     * Set by openTab; it stays null when a test never opens my guesses, which the guard in
     * closeMyGuesses allows for.
     */
    private ActivityController<MyGuessMainActivity> controller;

    /** Its share count is static and counted by every live instance: end each one. */
    @After
    public void closeMyGuesses() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private void placeBet(String competitionId) throws Exception {
        // Picks the home option in the bet popup for the given match and stakes 100. It requires
        // the result dialog text to start with the success prefix, so a refused bet stops the test
        // here and not at a later list check.
        Fragment pop = Bets.openBet(competitionId, "Home @");
        Bets.stake(pop, 100);
        assertTrue(Bets.texts(Bets.dialog(pop.getActivity(), "bet_result").getView()).startsWith("投注成功"));
    }

    /** Opens my guesses on a tab (0 normal, 1 rolling ball, 2 series) and waits for its rows. */
    private ListView openTab(int tab, int rows) throws Exception {
        controller = Robolectric.buildActivity(MyGuessMainActivity.class).setup();
        FragmentActivity my = controller.get();
        // The tab id and the fragment class come from two arrays at the same index, so 1 pairs
        // ui_nav_tab1 with MyRollMainFragment; both arrays must keep the same order.
        my.findViewById(new int[]{R.id.ui_nav_tab0, R.id.ui_nav_tab1, R.id.ui_nav_tab2}[tab]).performClick();
        Class<?> kind = new Class<?>[]{MyGuessBeforeMainFragment.class, MyRollMainFragment.class, MySeriesMainFragment.class}[tab];
        ListView list = null;
        // Matches the exact class, not subclasses, and keeps the last match. list stays null if no
        // such fragment is attached.
        for (Fragment f : my.getSupportFragmentManager().getFragments())
            if (f.getClass() == kind) list = (ListView) f.getView().findViewById(R.id.listView);
        // list is reassigned in the loop and so cannot be captured by the lambda, but this copy
        // can.
        ListView shown = list;
        waitFor(() -> shown.getAdapter().getCount() == rows);
        return shown;
    }

    /** Taps the first row and starts the detail screen it asks for. */
    private Activity openFirst(ListView list, Class<? extends Activity> detail) {
        // Robolectric only records a started activity. The detail activity is therefore built by
        // hand from the intent Bets.started returns for that class, which must not be null.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = Bets.started(detail);
        assertNotNull(intent);
        return Robolectric.buildActivity(detail, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void normalGuessIsListedAndOpened() throws Exception {
        logIn();
        placeBet("5001");
        // The server's first normal order is read before the list opens, so its orderSn and
        // guessOdds can be compared with the screen.
        Map<String, Object> order = server.state().guessOrders.get(0);
        ListView list = openTab(0, 1);
        String row = Bets.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Red Rovers VS Blue United") && row.contains("100金豆") && row.contains("待开奖"));
        Activity detail = openFirst(list, MyGuessDetailActivity.class);
        waitFor(() -> order.get("orderSn").equals(text(detail, R.id.textGuessOrderSn)));
        assertEquals("Red Rovers", text(detail, R.id.textHostTeam));
        // The expected winnings are the 100 stake times the odds, rounded; odds of 1.85 would give
        // 185.
        assertEquals("可赢" + Math.round(100 * (Double) order.get("guessOdds")) + "金豆", text(detail, R.id.textWinValue));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wonGuessShowsItsWinnings() throws Exception {
        logIn();
        placeBet("5001");
        // precondition: the match has ended and the home side won
        Map<String, Object> m = server.state().find(server.state().list("matches"), "competitionId", "5001");
        Map<String, Object> home = ((List<Map<String, Object>>) m.get("odds")).get(0);
        // Status and winItems are set on the server's match map before the list is fetched, so the
        // list and the detail see an ended match won by the home option.
        m.put("status", 2);
        m.put("winItems", Collections.singletonList(home.get("itemId")));
        // Uses the same rounding as the pending case, but with the home option's odds; odds of 2.1
        // would give 210.
        long win = Math.round(100 * ((Number) home.get("odds")).doubleValue());
        ListView list = openTab(0, 1);
        String row = Bets.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("赢" + win + "金豆"));
        Activity detail = openFirst(list, MyGuessDetailActivity.class);
        waitFor(() -> ("恭喜赢得" + win + "金豆").equals(text(detail, R.id.textWinValue)));
    }

    @Test
    public void rollingBallGuessIsListedAndOpened() throws Exception {
        logIn();
        FragmentActivity roll = Bets.openRoll(Bets.soccerPage(1), 0); // 5004
        Fragment pop = Bets.openRollBet(roll, "Home @");
        pop.getView().findViewById(R.id.tvConfirm).performClick(); // no stake typed: refused
        assertEquals("请输入投注金豆", ((TextView) pop.getView().findViewById(R.id.tvError)).getText().toString());
        // With no stake typed, the popup shows its error text and the server records no in-play
        // order.
        assertTrue(server.state().inplayOrders.isEmpty());
        Bets.stake(pop, 50);
        Fragment result = Bets.dialog(roll, "bet_result");
        assertTrue(Bets.texts(result.getView()), Bets.texts(result.getView()).startsWith("投注成功"));
        ListView list = openTab(1, 1);
        String row = Bets.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Gold Rangers VS Silver Athletic") && row.contains("50金豆"));
        Activity detail = openFirst(list, MyGuessRollDetailActivity.class);
        // The detail is matched to the bet by the orderSn that the result dialog carries in its
        // arguments.
        waitFor(() -> text(detail, R.id.tvOrderSn).equals(result.getArguments().getString("orderSn")));
        assertEquals("Gold Rangers", text(detail, R.id.tvHomeTeam));
    }

    @Test
    public void seriesGuessIsListedAndOpened() throws Exception {
        logIn();
        ListView series = Bets.soccerPage(2);
        FragmentActivity first = Bets.openRoll(series, 0); // 5001
        // Each tvSlip click adds that match's home option to the series slip. The stake is then
        // typed in the rollBall_series dialog, not in either bet popup.
        Bets.openRollBet(first, "Home @").getView().findViewById(R.id.tvSlip).performClick();
        FragmentActivity second = Bets.openRoll(series, 1); // 5002
        Bets.openRollBet(second, "Home @").getView().findViewById(R.id.tvSlip).performClick();
        Bets.stake(Bets.dialog(second, "rollBall_series"), 30);
        Fragment result = Bets.dialog(second, "bet_result");
        assertTrue(Bets.texts(result.getView()), Bets.texts(result.getView()).startsWith("投注成功"));
        ListView list = openTab(2, 1);
        Activity detail = openFirst(list, MyGuessSeriesDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvOrderSn).equals(result.getArguments().getString("orderSn")));
        assertEquals("30金豆", text(detail, R.id.textBetInputGold));
        ListView legs = (ListView) detail.findViewById(R.id.lvGuess);
        assertEquals(2, legs.getChildCount()); // both legs laid out in the scroll view
        assertTrue(Bets.texts(legs.getAdapter().getView(1, null, legs)).contains("Green Town VS Grey City"));
    }

    @Test
    public void shareModeCountsSelectedGuesses() throws Exception {
        logIn();
        placeBet("5001");
        placeBet("5002");
        ListView list = openTab(0, 2);
        Activity my = controller.get();
        my.findViewById(R.id.viewRightMenu).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // In share mode a row tap toggles its tick. Rows 0 and 1 give 2, unticking row 0 gives 1,
        // and submitting resets the count to 0.
        assertEquals("2", text(my, R.id.tv_shareCount));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("1", text(my, R.id.tv_shareCount));
        my.findViewById(R.id.viewRightSubmit).performClick();
        assertEquals("0", text(my, R.id.tv_shareCount));
        assertNull(Bets.started(MyGuessDetailActivity.class)); // ticking a row opens no detail
    }

    @Test
    public void shareWithoutAnOrderNumberFailsPlainly() throws Exception {
        logIn();
        // Both detail kinds are built with no intent, so they have no order number to share.
        for (Class<? extends Activity> kind : Arrays.asList(MyGuessRollDetailActivity.class, MyGuessSeriesDetailActivity.class)) {
            Activity detail = Robolectric.buildActivity(kind).setup().get();
            detail.findViewById(R.id.viewShare).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(detail.getString(R.string.networkErrorPrompt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The next loop pass waits for a dialog that is showing, and once dismissed this one
            // no longer matches.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }
}
