/*
 * Receives WeChat Pay results and turns the error code into status extras. It then opens either
 * the store order detail screen or the recharge status screen and closes. The API object is built
 * in onCreate and reused by onNewIntent for intents delivered to the running instance.
 */
package me.zalverel.hci.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, RechargePayPopWindow.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat need no action here; only payment responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        try {
            Intent payStatusIntent = new Intent(this, PayStatusActivity.class);
            Intent orderIntent = new Intent(this, StoreOrderDetailActivity.class);
            payStatusIntent.putExtra("tradeno", RechargePayPopWindow.getTradeno());
            orderIntent.putExtra("orderId", RechargePayPopWindow.orderId);

            // Success gives status 1, a general error 2 and a user cancel 0. Any other code adds
            // no status extras, and a screen still opens.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payStatusIntent.putExtra("payStatus", "充值成功");
                    orderIntent.putExtra("orderStatusName", "支付成功");
                    orderIntent.putExtra("orderStatus", 1);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    payStatusIntent.putExtra("payStatus", "充值失败");
                    orderIntent.putExtra("orderStatusName", "支付失败");
                    orderIntent.putExtra("orderStatus", 2);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payStatusIntent.putExtra("payStatus", "充值失败");
                    orderIntent.putExtra("orderStatusName", "支付取消");
                    orderIntent.putExtra("orderStatus", 0);
                    break;
            }
            // A non-empty order id picks the order detail screen; a null or empty one falls back
            // to the recharge status screen.
            if(RechargePayPopWindow.orderId!=null&&!"".equals(RechargePayPopWindow.orderId)){
                startActivity(orderIntent);
            }else {
                startActivity(payStatusIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
