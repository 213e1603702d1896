/*
 * Drives the store's order screens against a server that seeds one shipped scarf order, 2001.
 * Tests add orders by copying that seed into server.state().orders before the screen opens. They
 * then walk the ViewPager tabs, open order pages into the fl_my_order container and press dialog
 * buttons, checking both the rows and the server's orderStatus. tab and detail return null until
 * their fragment and view exist, so each lookup sits inside waitFor.
 */
package me.zalverel.module.user.myorder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.hci.R;
import me.zalverel.module.store.StoreServerTest;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailFragment;
import me.zalverel.module.x5.X5PopFragment;

import static org.junit.Assert.assertEquals;

public class MyOrderMainActivityTest extends StoreServerTest {

    /** The order list of the tab that asks for a status (0 all, 6 unpaid, 1 to ship, 2 shipped, 4 closed), once shown. */
    private static ListView tab(FragmentActivity orders, int status) {
        // Scans the attached fragments for the order list whose status argument matches and skips
        // any that has no view yet, so null means the tab is not built.
        for (Fragment f : orders.getSupportFragmentManager().getFragments())
            if (f instanceof MyOrderListFragment && f.getView() != null && f.getArguments().getInt("status") == status)
                return f.getView().findViewById(R.id.lv_myOrder);
        return null;
    }

    private static String goodsName(ListView list, int row) {
        // Builds the row's view from the adapter and reads tv_goodsName through the inherited text
        // helper.
        return text(list.getAdapter().getView(row, null, list), R.id.tv_goodsName);
    }

    @Test
    public void listsOrdersByStatusAndCancelsAnUnpaidOne() throws Exception {
        logIn();
        // precondition: besides the seeded shipped scarf order, an unpaid order for the ball
        Map<String, Object> unpaid = new HashMap<>(server.state().orders.get(0));
        unpaid.put("orderId", 2002);
        unpaid.put("orderSn", "S20261203002");
        unpaid.put("goodsId", 902);
        unpaid.put("beans", 0);
        unpaid.put("orderAmount", 9900);
        unpaid.put("orderStatus", 1);
        // A copy of a shipped order carries shipment fields that an unpaid order should not show.
        unpaid.remove("shippingNumber");
        unpaid.remove("shipTime");
        server.state().orders.add(unpaid);

        FragmentActivity orders = open(MyOrderMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderMainActivity.class));
        waitFor(() -> tab(orders, 0) != null && tab(orders, 0).getAdapter().getCount() == 2);
        ViewPager pages = orders.findViewById(R.id.vp_myOrder);
        // Pager items follow the tab order in the note on tab(), so item 3 is the status 2 tab and
        // item 1, below, is the status 6 tab.
        pages.setCurrentItem(3);
        waitFor(() -> tab(orders, 2) != null && tab(orders, 2).getAdapter().getCount() == 1);
        assertEquals("Team scarf", goodsName(tab(orders, 2), 0));
        pages.setCurrentItem(1);
        waitFor(() -> tab(orders, 6) != null && tab(orders, 6).getAdapter().getCount() == 1);
        ListView unpaidTab = tab(orders, 6);
        assertEquals("Match ball", goodsName(unpaidTab, 0));

        unpaidTab.getAdapter().getView(0, null, unpaidTab).findViewById(R.id.ll_order).performClick();
        waitFor(() -> detail(orders) != null && "取消订单".equals(text(detail(orders), R.id.tvConfirm)));
        assertEquals("待付款", text(detail(orders), R.id.tvTitle));
        detail(orders).findViewById(R.id.tvConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Cancelling moves the server order from status 1 to 0. The open page is then expected to
        // change its button text and title.
        waitFor(() -> ((Number) unpaid.get("orderStatus")).intValue() == 0);
        waitFor(() -> "删除订单".equals(text(detail(orders), R.id.tvConfirm)));
        assertEquals("已取消", text(detail(orders), R.id.tvTitle));
    }

    /** The orders screen, its first tab listing the seeded shipped order alone. */
    private FragmentActivity shippedOrderListed() throws Exception {
        logIn();
        FragmentActivity orders = open(MyOrderMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderMainActivity.class));
        waitFor(() -> tab(orders, 0) != null && tab(orders, 0).getAdapter().getCount() == 1);
        return orders;
    }

    @Test
    public void confirmsReceiptFromTheListRow() throws Exception {
        FragmentActivity orders = shippedOrderListed();
        ListView all = tab(orders, 0);
        all.getAdapter().getView(0, null, all).findViewById(R.id.tv_confirm).performClick();
        // The confirm dialog's content must show the confirm_goods prompt before btnConfirm is
        // pressed.
        assertEquals(orders.getString(R.string.confirm_goods), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvContent));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Map<String, Object> order = server.state().find(server.state().orders, "orderId", 2001);
        // A confirmed receipt is orderStatus 7 on the server, and the row then shows its finished
        // status name.
        waitFor(() -> ((Number) order.get("orderStatus")).intValue() == 7);
        waitFor(() -> "已完成".equals(text(all.getAdapter().getView(0, null, all), R.id.tv_statusName)));
    }

    @Test
    public void logisticsRowOfAShippedOrderOpensItsPage() throws Exception {
        FragmentActivity orders = shippedOrderListed();
        ListView all = tab(orders, 0);
        all.getAdapter().getView(0, null, all).findViewById(R.id.ll_order).performClick();
        waitFor(() -> detail(orders) != null && detail(orders).findViewById(R.id.rlExpress).getVisibility() == View.VISIBLE);
        detail(orders).findViewById(R.id.rlExpress).performClick();
        // A one-element array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable.
        Fragment[] page = new Fragment[1];
        waitFor(() -> (page[0] = orders.getSupportFragmentManager().findFragmentById(R.id.fl_my_order)) instanceof X5PopFragment);
        assertEquals(orders.getString(R.string.title_look_logistics), text(page[0].getView(), R.id.tv_title));
        // The pop page's json argument carries a location built from the order id, here 2001.
        assertEquals("/order/logisticsinfo?orderid=2001", new JSONObject(page[0].getArguments().getString("json")).getString("location"));
    }

    /** Adds newer orders waiting for shipment (3001 up) beside the seeded shipped 2001. */
    private void moreOrders(int count) {
        // Ids run from 3001 to 3000 + count, and order numbers are S3001, S3002 and so on; count
        // 15 ends at 3015 and S30015.
        for (int i = 1; i <= count; i++) {
            Map<String, Object> o = new HashMap<>(server.state().orders.get(0));
            o.put("orderId", 3000 + i);
            o.put("orderSn", "S300" + i);
            o.put("orderStatus", 2);
            server.state().orders.add(o);
        }
    }

    @Test
    public void failedLoadMoreIsAskedAgainAndConfirmReloadsWithoutDuplicates() throws Exception {
        logIn();
        moreOrders(15); // the seeded shipped order is alone on page 2
        FragmentActivity orders = open(MyOrderMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderMainActivity.class));
        // Sixteen orders exist but 15 arrive at first, which sets one page at 15 rows.
        waitFor(() -> tab(orders, 0) != null && tab(orders, 0).getAdapter().getCount() == 15);
        ListView all = tab(orders, 0);
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) all.getParent();
        EventBus.getDefault().post("http://127.0.0.1:1/"); // the network fails
        refresh.autoRefreshLoadMore();
        // The failed load-more must finish, with its progress bar gone, before the server address
        // is posted again, so the retry is a fresh request.
        waitFor(() -> refresh.getChildAt(2).getVisibility() == View.GONE); // its progress bar, once done
        EventBus.getDefault().post("http://127.0.0.1:" + server.getPort() + "/");
        refresh.autoRefreshLoadMore();
        // The retry brings page 2, which adds the seed order as row 15.
        waitFor(() -> all.getAdapter().getCount() == 16);

        // Confirming receipt on that row, order 2001, makes the list reload.
        all.getAdapter().getView(15, null, all).findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> all.getAdapter().getCount() != 16);
        assertEquals(15, all.getAdapter().getCount()); // page 1 afresh, not page 2 twice
    }

    @Test
    public void twoOrderPagesKeepTheirOwnOrders() throws Exception {
        logIn();
        moreOrders(1);
        FragmentActivity orders = open(MyOrderMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderMainActivity.class));
        waitFor(() -> tab(orders, 0) != null && tab(orders, 0).getAdapter().getCount() == 2);
        ListView all = tab(orders, 0);
        all.getAdapter().getView(0, null, all).findViewById(R.id.ll_order).performClick();
        all.getAdapter().getView(1, null, all).findViewById(R.id.ll_order).performClick();
        List<String> ids = new ArrayList<>();
        waitFor(() -> {
            // The lambda runs on every poll, so ids is cleared first so no fragment is counted
            // twice.
            ids.clear();
            for (Fragment f : orders.getSupportFragmentManager().getFragments())
                if (f instanceof MyOrderDetailFragment) ids.add(f.getArguments().getString("id"));
            return ids.size() == 2;
        });
        // Row 0 is 3001 and row 1 is 2001, so each page keeps the id of the row that opened it, in
        // click order.
        assertEquals(Arrays.asList("3001", "2001"), ids);
    }

    /** The order page opened over the tabs, once it shows. */
    private static View detail(FragmentActivity orders) {
        // Whatever fragment is topmost in fl_my_order counts; the result is null until one has
        // been added.
        Fragment top = orders.getSupportFragmentManager().findFragmentById(R.id.fl_my_order);
        return top == null ? null : top.getView();
    }
}
