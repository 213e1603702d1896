/*
 * Exercises the expert scheme detail screen against the test server: buying a locked scheme with
 * diamonds, a buy the balance cannot cover, taps after the server has stopped, and a follow bet
 * larger than the gold-bean balance. Each test logs in, opens screens through openScheme, acts on
 * their views and then checks both the screen and the server's state. user() returns the server's
 * record for uid 10001, so writing to it sets up a case and reading it shows what the server
 * charged.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.user.recharge.RechargeActivity;

import static me.zalverel.module.news.expert.Experts.open;
import static me.zalverel.module.news.expert.Experts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ExpertSchemeDetailActivityTest extends ServerTest {

    /**
     * Returns the server's own map rather than a copy, which is why the put in the refusal test
     * changes what the server charges against.
     */
    private Map<String, Object> user() {
        return server.state().find(server.state().users, "uid", "10001");
    }

    /** Opens a scheme as the app does (code 57) and waits for its detail. */
    private Activity openScheme(int articleId, String title) throws Exception {
        // The title view only shows the prefixed title once the detail has arrived, so every
        // screen this returns is loaded.
        Activity scheme = open(ExpertSchemeDetailActivity.class, new MessageFragmentEvent(57, articleId));
        waitFor(() -> ("投注单: " + title).equals(text(scheme, R.id.tv_articleTitle)));
        return scheme;
    }

    private static void buy(Activity scheme) {
        scheme.findViewById(R.id.tvBuy).performClick();
        // The buy tap opens a confirm dialog; the purchase is only sent once its confirm button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void aBoughtSchemeIsPaidInDiamondsAndShownUnlocked() throws Exception {
        logIn();
        Activity scheme = openScheme(801, "Home side to win the derby");
        assertEquals("需支付：10钻石", text(scheme, R.id.tvPrice));
        // While the scheme is locked, its reason and match are hidden.
        assertEquals(View.GONE, scheme.findViewById(R.id.tv_recommandReason).getVisibility());
        assertEquals(View.GONE, scheme.findViewById(R.id.ll_match).getVisibility());

        buy(scheme);
        // The buy bar hides once the purchase succeeds, so waiting for it makes sure the balance
        // has been charged before it is read.
        waitFor(() -> scheme.findViewById(R.id.llBuy).getVisibility() == View.GONE);
        // The seeded account has 20 diamonds and the scheme costs 10, so 10 remain.
        assertEquals(20 - 10, ((Number) user().get("diamonds")).intValue());
        assertEquals(View.VISIBLE, scheme.findViewById(R.id.tv_recommandReason).getVisibility());
        assertEquals("Home form is strong: five wins in a row.", text(scheme, R.id.tv_recommandReason).trim());
        assertEquals(View.VISIBLE, scheme.findViewById(R.id.ll_match).getVisibility());
    }

    @Test
    public void theServerRefusesABuyTheDiamondsCannotCover() throws Exception {
        logIn();
        user().put("diamonds", 5); // precondition: fewer diamonds than the price of 10
        Activity scheme = openScheme(801, "Home side to win the derby");
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the app's toasts keep 1.5 s apart
        buy(scheme);
        waitFor(() -> "钻石不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the buy bar stays, and the balance is still 5.
        assertEquals(View.VISIBLE, scheme.findViewById(R.id.llBuy).getVisibility());
        assertEquals(5, ((Number) user().get("diamonds")).intValue());
    }

    @Test
    public void withTheServerGoneBuyBetFollowAndShareLeaveTheScreensUsable() throws Exception {
        logIn();
        Activity locked = openScheme(801, "Home side to win the derby");
        Activity free = openScheme(802, "Safe double chance");
        // The bet button's label only appears once the free scheme's data is in, so both screens
        // are loaded before the server stops.
        waitFor(() -> "立即跟投".equals(text(free, R.id.tv_bet)));
        server.stop();
        // Opened after the stop, so this screen's detail never arrives and its title stays empty.
        Activity failed = open(ExpertSchemeDetailActivity.class, new MessageFragmentEvent(57, 802));
        buy(locked);
        View bet = free.findViewById(R.id.tv_bet);
        bet.performClick();
        // The button is disabled while its request is pending, which stops a second tap from
        // sending another bet.
        assertFalse(bet.isEnabled());
        // requests run one after another: the bet's ends last, and its button comes back for another try
        waitFor(bet::isEnabled);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.llBuy).getVisibility());

        // the third screen's detail never came: follow and share do nothing
        failed.findViewById(R.id.tv_attention).performClick();
        failed.findViewById(R.id.viewShare).performClick();
        assertEquals("", text(failed, R.id.tv_articleTitle));
    }

    @Test
    public void aFollowBetAboveTheBalanceOpensTheRechargeInstead() throws Exception {
        logIn();
        Activity scheme = openScheme(802, "Safe double chance"); // free, so open
        waitFor(() -> "立即跟投".equals(text(scheme, R.id.tv_bet))); // the balance (5000 beans) is loaded
        // The order count before the bets shows that the refused stake sends no order.
        int orders = server.state().guessOrders.size();

        scheme.findViewById(R.id.ll_jindou).performClick();
        // The stake choices appear in a popup window, which is found as the application's latest
        // one.
        ViewGroup stakes = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        stakes.getChildAt(3).performClick(); // 10000
        assertEquals("10000金豆", text(scheme, R.id.tv_jindou1));
        scheme.findViewById(R.id.tv_bet).performClick();
        waitFor(() -> shadowOf(scheme).peekNextStartedActivity() != null);
        assertEquals(RechargeActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        // The 10000 stake is above the 5000 balance, so no order reaches the server.
        assertEquals(orders, server.state().guessOrders.size());

        scheme.findViewById(R.id.ll_jindou).performClick();
        stakes.getChildAt(0).performClick(); // 1000
        int beans = ((Number) user().get("goldBeans")).intValue();
        scheme.findViewById(R.id.tv_bet).performClick();
        waitFor(() -> server.state().guessOrders.size() == orders + 1);
        // A 1000 stake fits the balance, so one order is added and the beans drop by exactly 1000.
        assertEquals(beans - 1000, ((Number) user().get("goldBeans")).intValue());
    }
}
