/*
 * Shows a pay sheet with the item name, the price and one radio button per pay way in payWayResp.
 * Tapping pay runs PayTask, which sends an OrderPayReq of type, id, payType and orderSn to
 * Unifiedorder off the main thread. On success the returned trade fields fill a WeChat PayReq,
 * which is sent through the application's IWXAPI. The trade number and app id stay in static
 * fields so they outlive this dialog. Every way the sheet closes ends in onDismiss, which reports
 * resultStatus and the chosen payType to the PayCallbackListener.
 */
package me.zalverel.module.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Unifiedorder;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.T;

/**
 * Pay sheet for a recharge item or a store order: the user picks a pay way, the server creates
 * the trade (unifiedorder request) and its WeChat pay request goes to the WeChat app. The result
 * comes back only through WXPayEntryActivity, which reads APP_ID, orderId and getTradeno().
 */
public class RechargePayPopWindow extends DialogFragment implements View.OnClickListener {

    /** WeChat app id of the last trade ("" = the application's IWXAPI). */
    public static String APP_ID = "";
    /** Store order being paid; "" for a recharge. */
    public static String orderId = "";
    /**
     * Static like APP_ID, so getTradeno still answers after this dialog instance is gone; each
     * successful trade overwrites it.
     */
    private static String tradeno = "";

    private final PayWayResp payWayResp;
    private final String priceStr;
    private final int type;
    private final int id;
    private final String name;
    private final String orderSn;
    private final Activity activity;
    private PayCallbackListener payCallbackListener;
    private RadioGroup rgPayWay;
    /**
     * Stays "cancel" unless PayTask finishes, which sets "fail" or "sent"; the cancel button, back
     * or an outside tap therefore report "cancel".
     */
    private String resultStatus = "cancel";
    /**
     * Stays 0 until a pay way is confirmed, so a sheet closed without paying reports payType 0.
     */
    private int payType;

    public interface PayCallbackListener {
        void payCallback(String resultStatus, int payType);
    }

    public RechargePayPopWindow(PayWayResp payWayResp, int price, String priceStr, String imgUrl, int type, int id,
                                String name, String orderSn, String orderId, Activity activity) {
        this.payWayResp = payWayResp;
        this.priceStr = priceStr;
        this.type = type;
        this.id = id;
        this.name = name;
        this.orderSn = orderSn;
        this.activity = activity;
        // The static orderId is set when the sheet is built, even if it is never shown; null is
        // stored as "".
        RechargePayPopWindow.orderId = orderId == null ? "" : orderId;
    }

    public static String getTradeno() {
        return tradeno;
    }

    public void setPayCallbackListener(PayCallbackListener payCallbackListener) {
        this.payCallbackListener = payCallbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_recharge_pay, container, false);
        ((TextView) view.findViewById(R.id.tv_pay_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_pay_price)).setText(priceStr);
        rgPayWay = (RadioGroup) view.findViewById(R.id.rg_pay_way);
        List<PayWayResp.DataBean> ways = payWayResp == null ? null : payWayResp.getData();
        if (ways != null) {
            for (int i = 0; i < ways.size(); i++) {
                RadioButton rb = new RadioButton(activity);
                // Ids are the list index plus one, which keeps them positive; onClick subtracts
                // one to find the pay way again. For example, the third way gets id 3 and maps
                // back to data index 2.
                rb.setId(i + 1);
                rb.setText(ways.get(i).getName());
                rgPayWay.addView(rb);
            }
            if (!ways.isEmpty()) {
                // Preselects the first way, so pay works without the user choosing one.
                rgPayWay.check(1);
            }
        }
        view.findViewById(R.id.tv_pay).setOnClickListener(this);
        view.findViewById(R.id.tv_pay_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_cancel) {
            dismiss();
            return;
        }
        // The group returns -1 when nothing is checked, for example when the way list is empty or
        // missing; the test below catches it.
        int checked = rgPayWay.getCheckedRadioButtonId();
        if (checked < 1) {
            T.ToastShow(activity, R.string.pay_way_hint, Toast.LENGTH_SHORT, true);
            return;
        }
        // payType is set before the task starts, because doInBackground reads it for the order
        // request.
        payType = payWayResp.getData().get(checked - 1).getPayType();
        // Disables pay so a second tap cannot start another trade; the sheet dismisses when the
        // task ends, so the button is never re-enabled.
        v.setEnabled(false);
        new PayTask().execute();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal: the cancel button, back, an outside tap and the task's
        // dismissAllowingStateLoss.
        if (payCallbackListener != null) {
            payCallbackListener.payCallback(resultStatus, payType);
        }
    }

    class PayTask extends ApiBaseAsyncTask {

        PayTask() {
            super(activity, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Unifiedorder.getInstance().request(new OrderPayReq(type, id, payType, orderSn));
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result counts as a network failure.
            if (result == null) {
                resultStatus = "fail";
                T.ToastShow(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
            } else if (!Boolean.TRUE.equals(result.get("status"))) {
                resultStatus = "fail";
                T.ToastShow(HciApplication.getContext(), String.valueOf(result.get("msg")), Toast.LENGTH_SHORT, true);
            } else {
                // str tolerates a null data map and missing keys, so absent fields reach PayReq as
                // "".
                HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                // tradeno and APP_ID are stored before sendReq so they are already set when the
                // result comes back.
                tradeno = str(data, "tradeno");
                APP_ID = str(data, "appid");
                PayReq req = new PayReq();
                req.appId = APP_ID;
                req.partnerId = str(data, "partnerid");
                req.prepayId = str(data, "prepayid");
                req.packageValue = str(data, "package");
                req.nonceStr = str(data, "noncestr");
                req.timeStamp = str(data, "timestamp");
                req.sign = str(data, "sign");
                // the pay result arrives later in WXPayEntryActivity; false = WeChat could not take it
                resultStatus = HciApplication.getInstanceIWXAPI().sendReq(req) ? "sent" : "fail";
            }
            // The task can finish after the fragment was removed; isAdded guards that case, and
            // the state-loss variant still dismisses after the activity has saved its state.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Returns "" for a null map or a missing key and toString for anything else; for example, an
     * Integer 42 becomes "42".
     */
    private static String str(HashMap<String, Object> data, String key) {
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : value.toString();
    }
}
