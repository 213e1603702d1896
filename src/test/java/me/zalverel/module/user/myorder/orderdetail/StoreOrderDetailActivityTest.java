/*
 * Opens the store order page for the seeded order 2001 straight from an intent. It checks the
 * page's logistics block, its confirm-receipt flow and a failed pull-to-refresh. The first test
 * opens the home screen first, so it can also check that an order page there reflects the same
 * change.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cjj.MaterialRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.StoreServerTest;

import static org.junit.Assert.assertEquals;

public class StoreOrderDetailActivityTest extends StoreServerTest {

    @Test
    public void showsLogisticsAndConfirmsReceipt() throws Exception {
        logIn();
        // Opened before the order page so that its fragments exist to be searched at the end of
        // the test.
        MainActivity main = home();
        // The order id goes in as a String extra, not an int.
        Activity page = open(StoreOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreOrderDetailActivity.class).putExtra("orderId", "2001"));
        View o = page.getWindow().getDecorView();
        waitFor(() -> "已发货".equals(text(o, R.id.tvAcceptStation)));
        assertEquals(View.VISIBLE, o.findViewById(R.id.rlExpress).getVisibility());
        assertEquals("EX1234567", text(o, R.id.tvLogisticCode));
        assertEquals("待收货", text(o, R.id.tvTitle));
        assertEquals("确认收货", text(o, R.id.tvConfirm));

        o.findViewById(R.id.tvConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Map<String, Object> order = server.state().find(server.state().orders, "orderId", 2001);
        // Confirming receipt sets the server order to status 7. The confirm button is then
        // expected to hide and the title to change.
        waitFor(() -> ((Number) order.get("orderStatus")).intValue() == 7);
        waitFor(() -> o.findViewById(R.id.tvConfirm).getVisibility() == View.GONE);
        assertEquals("已完成", text(o, R.id.tvTitle));
        // the home screen opens the order too (555 {orderId}), now deletable
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof MyOrderDetailFragment && f.getView() != null && "删除订单".equals(text(f.getView(), R.id.tvConfirm)))
                    return true;
            return false;
        });
    }

    @Test
    public void failedRefreshStopsItsSpinner() throws Exception {
        logIn();
        Activity page = open(StoreOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreOrderDetailActivity.class).putExtra("orderId", "2001"));
        waitFor(() -> "待收货".equals(text(page.getWindow().getDecorView(), R.id.tvTitle)));
        MaterialRefreshLayout refresh = page.findViewById(R.id.viewRefresh);
        EventBus.getDefault().post("http://127.0.0.1:1/"); // the network fails
        // Calls the refresh listener directly in place of a pull gesture, while requests are
        // already failing.
        refresh.updateListener(); // pulled down
        waitFor(() -> refresh.getChildAt(1).getVisibility() == View.GONE); // its progress bar
    }
}
