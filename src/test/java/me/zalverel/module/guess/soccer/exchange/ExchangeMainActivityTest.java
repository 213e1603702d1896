package me.zalverel.module.guess.soccer.exchange;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.StoreServerTest;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeMainActivityTest extends StoreServerTest {

    /** The page on top of the exchange list, once it shows. */
    private static View top(ExchangeMainActivity exchange) {
        Fragment f = exchange.getSupportFragmentManager().findFragmentById(R.id.fl_exchange);
        return f == null ? null : f.getView();
    }

    @Test
    public void exchangeCreatesAnOrderAndTakesTheBeans() throws Exception {
        logIn();
        Map<String, Object> user = server.state().find(server.state().users, "uid", "10001");
        MainActivity main = home();
        EventBus.getDefault().post(new MessageFragmentEvent(59));
        Intent started = shadowOf(main).getNextStartedActivity();
        ExchangeMainActivity exchange = open(ExchangeMainActivity.class, started);
        GridView goods = exchange.findViewById(R.id.gv_goods);
        // only goods priced in beans: the scarf and the voucher
        waitFor(() -> goods.getAdapter().getCount() == 2);
        assertEquals("Team scarf", text(goods.getAdapter().getView(0, null, goods), R.id.tv_goodsName));
        goods.performItemClick(null, 0, 0);
        waitFor(() -> top(exchange) != null && top(exchange).findViewById(R.id.tvBuy).isEnabled());
        top(exchange).findViewById(R.id.tvBuy).performClick();
        waitFor(() -> top(exchange).findViewById(R.id.tvSubmit) != null && "Test Fan".equals(text(top(exchange), R.id.tv_consignee)));
        View confirm = top(exchange);
        assertEquals("Team scarf", text(confirm, R.id.tvGoodsName));
        int before = server.state().orders.size();

        // the server refuses while the user holds fewer beans than the price (precondition: 1000 of 2000)
        user.put("goldBeans", 1000);
        Thread.sleep(1500); // the app drops a toast within 1.5 s of the last one, which may be an earlier test's
        confirm.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "金豆不足".equals(ShadowToast.getTextOfLatestToast()) && confirm.findViewById(R.id.tvSubmit).isEnabled());
        assertEquals(before, server.state().orders.size());

        user.put("goldBeans", 5000);
        confirm.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> server.state().orders.size() == before + 1);
        assertEquals(3000, ((Number) user.get("goldBeans")).intValue());
        Map<String, Object> order = server.state().orders.get(before);
        assertEquals(901, ((Number) order.get("goodsId")).intValue());
        assertEquals("Test Fan", order.get("consignee"));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(exchange).getNextStartedActivity()) != null);
        assertEquals(StoreOrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(String.valueOf(order.get("orderId")), next[0].getStringExtra("orderId"));
    }
}
