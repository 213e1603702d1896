/*
 * Follows a recharge from the main screen to the pay status screen. A MessageFragmentEvent posted
 * on EventBus makes MainActivity start RechargeActivity. Tapping the first package opens the pay
 * sheet, whose radio buttons must mirror the server's "payStyles", and tapping pay makes the
 * server hold an unpaid order whose tradeno RechargePayPopWindow exposes statically. payResult
 * then gives the intent for PayStatusActivity, first with code -2 and then, after the server marks
 * the order paid, with code 0, and each status screen shows the order's fields.
 */
package me.zalverel.module.user.recharge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.RechargePayPopWindow;

import static me.zalverel.hci.wxapi.WXPayEntryActivityTest.payResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends ServerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeOrderReachesThePayStatusScreen() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity was already set up, and on event code 18 it starts RechargeActivity, read
        // back as the next started activity.
        EventBus.getDefault().post(new MessageFragmentEvent(18));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity recharge = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        ListView items = recharge.findViewById(R.id.lv_recharge);
        // The list is loaded once its count equals the length of the server's "rechargeNav" list;
        // entry 0 of that list is the package tapped next.
        waitFor(() -> items.getAdapter().getCount() == server.state().list("rechargeNav").size());
        Map<?, ?> item = (Map<?, ?>) server.state().list("rechargeNav").get(0);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);

        // the pay sheet lists the server's pay ways
        waitFor(() -> recharge.getSupportFragmentManager().findFragmentByTag("general") != null);
        // The pay sheet is a DialogFragment added under the tag "general"; its view holds both the
        // pay ways and the pay button.
        DialogFragment sheet = (DialogFragment) recharge.getSupportFragmentManager().findFragmentByTag("general");
        RadioGroup ways = sheet.getView().findViewById(R.id.rg_pay_way);
        assertEquals(server.state().list("payStyles").size(), ways.getChildCount());
        assertEquals(((Map<?, ?>) server.state().list("payStyles").get(0)).get("name"), ((RadioButton) ways.getChildAt(0)).getText().toString());
        sheet.getView().findViewById(R.id.tv_pay).performClick();
        // getTradeno is static, so the wait polls until the server holds an order with the tradeno
        // the sheet last created.
        waitFor(() -> server.state().find(server.state().payOrders, "tradeno", RechargePayPopWindow.getTradeno()) != null);
        String tradeno = RechargePayPopWindow.getTradeno();
        assertEquals("unpaid", server.state().find(server.state().payOrders, "tradeno", tradeno).get("state"));

        // WeChat reports the payment cancelled: the status screen shows the unpaid order
        Intent status = payResult(-2);
        assertEquals(PayStatusActivity.class.getName(), status.getComponent().getClassName());
        Activity unpaid = Robolectric.buildActivity(PayStatusActivity.class, status).setup().get();
        // Waiting on the product name makes sure the order has loaded before the other fields are
        // read without waiting.
        waitFor(() -> text(unpaid, R.id.tv_propname).equals(String.valueOf(item.get("name"))));
        assertEquals(tradeno, text(unpaid, R.id.tv_tradeno));
        // Fee and diamond are compared with String.valueOf of the server's values, so the screen
        // must format them the same way.
        assertEquals(String.valueOf(item.get("fee")), text(unpaid, R.id.tv_fee));
        assertEquals(String.valueOf(item.get("diamond")), text(unpaid, R.id.tv_diamond));
        assertEquals("充值失败", text(unpaid, R.id.tv_payStatus));

        // paid on the server, WeChat reports success
        server.markPaid(tradeno);
        Activity paid = Robolectric.buildActivity(PayStatusActivity.class, payResult(0)).setup().get();
        // The tradeno appearing shows this screen has loaded the same order.
        waitFor(() -> text(paid, R.id.tv_tradeno).equals(tradeno));
        assertEquals("充值成功", text(paid, R.id.tv_payStatus));
    }
}
