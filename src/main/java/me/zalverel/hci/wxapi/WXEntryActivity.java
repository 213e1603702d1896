/*
 * Receives WeChat SDK callbacks for sign-in, sharing and mini program payment, turns each into an
 * app action, then closes. onCreate and onNewIntent pass the intent to one of two places. When the
 * payment app id is set, it goes to an IWXAPI built here from that id. When the id is empty, it
 * goes to the application's shared instance behind a transparent blank view. onResp routes a mini
 * program result to a payment screen; any other result goes to the shared callback listener, which
 * is then cleared.
 */
package me.zalverel.hci.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.share.ConstantsCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.zalverel.hci.HciApplication;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Set only when the payment app id is non-empty; onNewIntent reads it under the same test.
     */
    private IWXAPI api;

    private void handleIntent(Intent intent) {
        // This local hides the field and uses the application-wide instance instead.
        IWXAPI api = HciApplication.getInstanceIWXAPI();
        api.handleIntent(intent, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!"".equals(RechargePayPopWindow.APP_ID)) {
            api = WXAPIFactory.createWXAPI(WXEntryActivity.this, RechargePayPopWindow.APP_ID);
            api.handleIntent(getIntent(), this);

        } else {
            View blankView = new View(this);
            blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            blankView.setBackgroundResource(android.R.color.transparent);
            setContentView(blankView);
            handleIntent(getIntent());
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        if (!"".equals(RechargePayPopWindow.APP_ID)) {
            api.handleIntent(intent, this);
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // A request closes the screen only in shared-instance mode; otherwise the screen stays
        // until a response finishes it.
        if ("".equals(RechargePayPopWindow.APP_ID)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // 19: 小程序拉起后的回调
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            JSONObject jsonObject = new JSONObject();
            Intent orderIntent = new Intent(this, StoreOrderDetailActivity.class);
            Intent payStatusIntent = new Intent(this, PayStatusActivity.class);
            orderIntent.putExtra("orderId", RechargePayPopWindow.orderId);
            payStatusIntent.putExtra("tradeno", RechargePayPopWindow.getTradeno());

            try {
                jsonObject.put("tradeno", RechargePayPopWindow.getTradeno());
                // The mini program reports success as the text true in extMsg, compared ignoring
                // case; anything else, including null, counts as failure.
                if ("true".equalsIgnoreCase(extraData)) {
                    jsonObject.put("payStatus", "充值成功");
                    payStatusIntent.putExtra("payStatus", "充值成功");
                    orderIntent.putExtra("orderStatusName", "支付成功");
                    orderIntent.putExtra("orderStatus", 1);
                } else {
                    jsonObject.put("payStatus", "充值失败");
                    payStatusIntent.putExtra("payStatus", "充值失败");
                    orderIntent.putExtra("orderStatusName", "支付失败");
                    orderIntent.putExtra("orderStatus", 2);

                }

                // A non-empty order id opens that order's detail screen with the status extras;
                // otherwise the recharge status screen opens.
                if(RechargePayPopWindow.orderId!=null&&!"".equals(RechargePayPopWindow.orderId)){
                    startActivity(orderIntent);
                }else {
                    startActivity(payStatusIntent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
            // Returning skips the error code switch, so the share callback listener is left
            // untouched for this result.
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // A successful sign-in returns before the listener is cleared below.
                if (resp instanceof SendAuth.Resp) {
                    finish();
                    return;
                } else {
                    if (ConstantsCallBack.CallBackListener != null) {
                        ConstantsCallBack.CallBackListener.onComplete(null);
                    }
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (ConstantsCallBack.CallBackListener != null) {
                    ConstantsCallBack.CallBackListener.onCancel();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (ConstantsCallBack.CallBackListener != null) {
                    ConstantsCallBack.CallBackListener.onError(resp.errCode, resp.errStr);
                }
                break;
            default:
                break;
        }
        // Cleared after each handled response, so a later result cannot reach a listener left from
        // an earlier request.
        ConstantsCallBack.CallBackListener = null;
        finish();
    }

}
