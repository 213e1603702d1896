/*
 * Tests buying from GoodsDetailActivity against the test server. The first test opens the detail
 * with goods extras, taps buy, raises the quantity, submits, and follows the started intent into
 * StoreOrderDetailActivity. The second reaches the confirm form through a MessageFragmentEvent on
 * the home with no saved address and checks that submit is refused. Orders are counted before and
 * after, so the asserts hold whatever orders already exist.
 */
package me.zalverel.module.store.goodsDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.StoreServerTest;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailActivityTest extends StoreServerTest {

    @Test
    public void buyConfirmsAnOrderForTheSavedAddress() throws Exception {
        logIn();
        Intent started = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsId", 902).putExtra("title", "Match ball").putExtra("goodsType", -1)
                .putExtra("beans", "500").putExtra("price", "99.00").putExtra("priceStr", "99.00");
        // The detail is opened directly with the extras it reads instead of through the store
        // list.
        Activity detail = open(GoodsDetailActivity.class, started);
        View page = detail.getWindow().getDecorView();
        waitFor(() -> page.findViewById(R.id.tvBuy).isEnabled());
        page.findViewById(R.id.tvBuy).performClick();
        // getNextStartedActivity is null when nothing was started, so the buy tap must have stayed
        // in this activity.
        assertNull("Buy opened a web page", shadowOf(detail).getNextStartedActivity());
        // The confirm form appears in the same window, so tvSubmit is looked up in the same decor
        // view, once the saved address has loaded.
        waitFor(() -> page.findViewById(R.id.tvSubmit) != null && "Test Fan".equals(text(page, R.id.tv_consignee)));
        assertEquals("Match ball", text(page, R.id.tvGoodsName));
        // One plus tap; the order below must then carry goodsNum 2.
        page.findViewById(R.id.tv_plus).performClick();

        int before = server.state().orders.size();
        page.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> server.state().orders.size() == before + 1);
        // The count was taken just before submit, so the new order sits at index before.
        Map<String, Object> order = server.state().orders.get(before);
        assertEquals("10001", order.get("uid"));
        assertEquals(2, ((Number) order.get("goodsNum")).intValue());
        assertEquals("Test Fan", order.get("consignee"));

        // the new order opens in its detail, unpaid
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, so one poll both waits
        // for the start and captures it.
        waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(String.valueOf(order.get("orderId")), next[0].getStringExtra("orderId"));
        Activity orderPage = open(StoreOrderDetailActivity.class, next[0]);
        View o = orderPage.getWindow().getDecorView();
        waitFor(() -> "待付款".equals(text(o, R.id.tvTitle)));
        assertEquals("立即支付", text(o, R.id.tvConfirm));
        assertEquals("X2", text(o, R.id.tvGoodsNum));
    }

    @Test
    public void confirmWithoutASavedAddressIsStopped() throws Exception {
        logIn();
        server.state().addresses.clear(); // precondition: the user has saved no address
        MainActivity main = home();
        JSONObject goods = new JSONObject().put("goodsId", 901).put("beans", " 送0金豆").put("goodsName", "Team scarf")
                .put("price", "¥ 2000金豆").put("goodsType", -1);
        EventBus.getDefault().post(new MessageFragmentEvent(79, goods));
        waitFor(() -> main.findViewById(R.id.tv_noAddress) != null
                && main.findViewById(R.id.tv_noAddress).getVisibility() == View.VISIBLE);
        Thread.sleep(1500); // the app drops a toast within 1.5 s of the last one, which may be an earlier test's
        int before = server.state().orders.size();
        View submit = main.findViewById(R.id.tvSubmit);
        // Everything below is checked straight after the click, with no wait, so the refusal has
        // to happen inside the click handler.
        submit.performClick();
        // refused on the screen, before any request
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
        assertEquals(before, server.state().orders.size());
    }
}
