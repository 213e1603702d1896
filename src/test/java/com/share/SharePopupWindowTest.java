/*
 * Tests sharing against the server that ServerTest starts. The first test runs the steps in order:
 * log in, bet so that an order exists, open that order's detail screen, then share without and
 * with WeChat installed. It then delivers WeChat's success reply to WXEntryActivity and waits
 * until the server records the share task. The second test round-trips a ShareModel with no image
 * or link through its JSON form.
 */
package com.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.hci.wxapi.WXEntryActivity;
import me.zalverel.module.guess.Bets;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharePopupWindowTest extends ServerTest {

    /**
     * Scans the server's recorded completed tasks for uid 10001 and task id 2. String.valueOf lets
     * a numeric or a string taskId match alike.
     */
    private boolean shareTaskDone() {
        for (Map<String, Object> d : server.state().taskDone)
            if ("10001".equals(d.get("uid")) && "2".equals(String.valueOf(d.get("taskId")))) return true;
        return false;
    }

    /** Taps the detail's share button and the WeChat entry of the share popup it opens. */
    private static void shareToWeChat(Activity detail) throws Exception {
        detail.findViewById(R.id.viewShare).performClick();
        // waitFor idles the main looper until the latest popup is a showing SharePopupWindow, so
        // the click below cannot land in another popup.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_popup_wechat).performClick();
    }

    @Test
    public void completedWeChatShareCountsForTheShareTask() throws Exception {
        logIn();
        // The stake creates the guess order whose id opens the detail screen below.
        Fragment bet = Bets.openBet("5001", "Home @");
        Bets.stake(bet, 100);
        Bets.dialog(bet.getActivity(), "bet_result");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGuessDetailActivity.class)
                .putExtra("id", ((Number) server.state().guessOrders.get(0).get("id")).intValue());
        Activity detail = Robolectric.buildActivity(MyGuessDetailActivity.class, intent).setup().get();
        // The order number showing means the detail has loaded from the server, so sharing uses
        // the loaded order.
        waitFor(() -> ((TextView) detail.findViewById(R.id.textGuessOrderSn)).getText().length() > 0);

        // no WeChat on the device: nothing is sent and nothing waits for its answer
        shareToWeChat(detail);
        assertNull(ConstantsCallBack.CallBackListener);
        assertTrue(!shareTaskDone());

        // WeChat installed (signatures are not checked by the app's WeChat API): the message goes to it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shareToWeChat(detail);
        // The next started activity belonging to the com.tencent.mm package shows the message was
        // handed to WeChat.
        assertEquals("com.tencent.mm", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers "sent" to the app's WXEntryActivity, through the SDK's own channel
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = extras;
        // send starts an activity instead of calling WXEntryActivity, so the intent is read from
        // the started list and the activity is built from it by hand.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The task report reaches the server off the main thread, so this polls until it is
        // recorded.
        waitFor(this::shareTaskDone);
    }

    @Test
    public void aModelWithoutImageOrLinkSurvivesItsJson() {
        // The same int argument 1 goes to both toJsonStr and JsonStrToThis. The null image URL and
        // link must come back as null.
        ShareModel back = ShareModel.JsonStrToThis(ShareModel.newShareModel("Title", "Text", null, null).toJsonStr(1), 1);
        assertEquals("Title", back.getTitle());
        assertEquals("Text", back.getText());
        assertNull(back.getImageUrl());
        assertNull(back.getUrl());
    }
}
