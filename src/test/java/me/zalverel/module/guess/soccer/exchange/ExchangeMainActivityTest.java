/*
 * Drives the lucky-dip exchange screen against the test server. The home posts an event and starts
 * the exchange activity, which lists the goods priced in beans. A tap on one of them opens a
 * details page, and its buy button leads to a confirm page. The helpers luckyDip, confirm and top
 * run in that order, and each waits until the view it returns is ready. The tests set the bean
 * balance by writing the server's user record directly, then read the server's orders list to
 * check what a submit created and how many beans it took.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.StoreServerTest;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.coupon.CouponMainActivityTest;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeMainActivityTest extends StoreServerTest {

    /** The page on top of the exchange list, once it shows. */
    private static View top(ExchangeMainActivity exchange) {
        // fl_exchange holds the pages pushed over the goods list; the fragment can be absent or
        // still without a view, so callers get null and keep waiting.
        Fragment f = exchange.getSupportFragmentManager().findFragmentById(R.id.fl_exchange);
        return f == null ? null : f.getView();
    }

    /** Lucky dip (code 59) opened from the home screen, once it lists the goods priced in beans. */
    private ExchangeMainActivity luckyDip(MainActivity main) throws Exception {
        EventBus.getDefault().post(new MessageFragmentEvent(59));
        // The posted event makes the home start the exchange screen, and the intent the home
        // recorded is used to build that screen.
        ExchangeMainActivity exchange = open(ExchangeMainActivity.class, shadowOf(main).getNextStartedActivity());
        GridView goods = exchange.findViewById(R.id.gv_goods);
        // only goods priced in beans: the scarf and the voucher
        waitFor(() -> goods.getAdapter().getCount() == 2);
        return exchange;
    }

    /** The confirm page of the goods at a place of the list, once it shows their name. */
    private static View confirm(ExchangeMainActivity exchange, int place, String name) throws Exception {
        ((GridView) exchange.findViewById(R.id.gv_goods)).performItemClick(null, place, place);
        // The detail page shows first, and its buy button is waited on until enabled, so the click
        // lands only once the page has loaded.
        waitFor(() -> top(exchange) != null && top(exchange).findViewById(R.id.tvBuy).isEnabled());
        top(exchange).findViewById(R.id.tvBuy).performClick();
        // The confirm page takes the top of the stack; matching the goods name makes sure it
        // belongs to the goods just tapped and is not a page left from before.
        waitFor(() -> top(exchange).findViewById(R.id.tvSubmit) != null && name.equals(text(top(exchange), R.id.tvGoodsName)));
        return top(exchange);
    }

    @Test
    public void exchangeCreatesAnOrderAndTakesTheBeans() throws Exception {
        logIn();
        Map<String, Object> user = server.state().find(server.state().users, "uid", "10001");
        ExchangeMainActivity exchange = luckyDip(home());
        View confirm = confirm(exchange, 0, "Team scarf");
        // The order's consignee is checked later, so the test waits until the confirm page has
        // loaded it.
        waitFor(() -> "Test Fan".equals(text(confirm, R.id.tv_consignee)));
        // Counting orders first lets the test show that the refused submit added none and the
        // accepted one added exactly one, at index before.
        int before = server.state().orders.size();

        // the server refuses while the user holds fewer beans than the price (precondition: 1000 of 2000)
        user.put("goldBeans", 1000);
        Thread.sleep(1500); // the app drops a toast within 1.5 s of the last one, which may be an earlier test's
        confirm.findViewById(R.id.tvSubmit).performClick();
        // 金豆不足 (not enough gold beans) is the refusal toast; waiting for the submit button to be
        // enabled again means the request has ended.
        waitFor(() -> "金豆不足".equals(ShadowToast.getTextOfLatestToast()) && confirm.findViewById(R.id.tvSubmit).isEnabled());
        assertEquals(before, server.state().orders.size());

        user.put("goldBeans", 5000);
        confirm.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> server.state().orders.size() == before + 1);
        // 5000 beans less the scarf's price of 2000 leaves 3000.
        assertEquals(3000, ((Number) user.get("goldBeans")).intValue());
        Map<String, Object> order = server.state().orders.get(before);
        // The order must name the goods at place 0 of the list, the scarf.
        assertEquals(901, ((Number) order.get("goodsId")).intValue());
        assertEquals("Test Fan", order.get("consignee"));
        Intent[] next = new Intent[1];
        // A one-slot array carries the intent out of the lambda, which can only capture
        // effectively final locals; the started screen must be the order detail for the new
        // order's id.
        waitFor(() -> (next[0] = shadowOf(exchange).getNextStartedActivity()) != null);
        assertEquals(StoreOrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(String.valueOf(order.get("orderId")), next[0].getStringExtra("orderId"));
    }

    @Test
    public void exchangedVoucherIsInTheWalletUnused() throws Exception {
        logIn();
        MainActivity main = home();
        ExchangeMainActivity exchange = luckyDip(main);
        // Place 1 is the voucher, the second of the two goods priced in beans.
        confirm(exchange, 1, "Cinema voucher").findViewById(R.id.tvSubmit).performClick();
        // The order detail starting marks the exchange as finished before the wallet is opened.
        waitFor(() -> shadowOf(exchange).getNextStartedActivity() != null);
        EventBus.getDefault().post(new MessageFragmentEvent(109)); // 我的 → 我的券包
        FragmentActivity wallet = open(CouponMainActivity.class, shadowOf(main).getNextStartedActivity());
        // The wallet's first tab is waited on until it lists two coupons, and its title must count
        // the same two.
        waitFor(() -> CouponMainActivityTest.page(wallet, 0) != null && CouponMainActivityTest.page(wallet, 0).getAdapter().getCount() == 2);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) wallet.findViewById(R.id.tab_coupon)).getChildAt(0);
        // 未使用(2) reads unused, with a count of 2.
        assertEquals("未使用(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
    }
}
