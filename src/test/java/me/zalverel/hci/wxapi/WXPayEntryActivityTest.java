/*
 * Drives a store order's payment from end to end against the test server. The order detail's
 * confirm button opens the "general" sheet, and its pay button makes the server record a pay order
 * under RechargePayPopWindow's trade number. The server then marks that trade paid, and a pay
 * result is pushed into WXPayEntryActivity. The test checks that this result reopens the same
 * order's detail, which now shows the paid-state title. payResult replays the SDK's message hop
 * under Robolectric: it reads back the recorded intent, builds the entry activity from it, and
 * returns whatever that activity starts next.
 */
package me.zalverel.hci.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WXPayEntryActivityTest extends ServerTest {

    /** WeChat's pay result, sent the way the WeChat SDK delivers it to WXPayEntryActivity; returns the screen it opens. */
    public static Intent payResult(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // The send starts the target activity through the application context; under Robolectric
        // nothing is launched, the intent is only recorded on the application's shadow, so the
        // next line reads it back.
        MMessageActV2.send(app, args);
        Intent delivered = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume so the entry activity handles the delivered
        // result; the return value is null if it started no screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, delivered).setup().get();
        return shadowOf(entry).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paidStoreOrderReturnsToItsDetail() throws Exception {
        logIn();
        // The order map is the server's live state, so the puts below change what the app is
        // served next.
        Map<String, Object> order = server.state().find(server.state().orders, "orderId", 2001);
        order.put("orderStatus", 1); // precondition: the seeded order still awaits payment
        order.put("orderAmount", 9900);
        // The id is sent as the string "2001" while the server keys orders by the number 2001; the
        // same string must come back on the returned intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreOrderDetailActivity.class).putExtra("orderId", "2001");
        FragmentActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, open).setup().get();
        waitFor(() -> "待付款".equals(text(detail, R.id.tvTitle)));
        detail.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("general") != null);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("general");
        sheet.getView().findViewById(R.id.tv_pay).performClick();
        // RechargePayPopWindow keeps the trade number statically; this wait ends once the server
        // holds a pay order under it, so the create-payment request has finished.
        waitFor(() -> server.state().find(server.state().payOrders, "tradeno", RechargePayPopWindow.getTradeno()) != null);
        String tradeno = RechargePayPopWindow.getTradeno();
        // The pay order must carry this order's serial, which ties the payment to order 2001.
        assertEquals(order.get("orderSn"), server.state().find(server.state().payOrders, "tradeno", tradeno).get("orderSn"));

        // The trade is marked paid before the result is delivered, so the detail reopened below
        // fetches the new status rather than the unpaid one.
        server.markPaid(tradeno);
        // An errCode of 0 is the SDK's success code.
        Intent back = payResult(0);
        assertEquals(StoreOrderDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2001", back.getStringExtra("orderId"));
        // The returned intent is built as a screen to prove it is enough to show the order on its
        // own.
        Activity paid = Robolectric.buildActivity(StoreOrderDetailActivity.class, back).setup().get();
        waitFor(() -> "待发货".equals(text(paid, R.id.tvTitle)));
    }
}
