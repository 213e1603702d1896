/*
 * Shows the outcome of a payment. The status text from the intent becomes the title and the status
 * line, and it also chooses between the success and failure icons. When a trade number is
 * supplied, PayQueryTask queries the order after a short delay and fills the detail rows; without
 * one, the detail block is hidden. The buttons either close the screen or post an event and then
 * close it.
 */
package me.zalverel.module.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.Unifiedorder;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.PayStatusReq;
import me.zalverel.bean.resp.PayStatusResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayStatusActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "PayStatusActivity";
    /**
     * Status text from the intent; initView calls equals on it, so it must be present.
     */
    private String payStatus;
    private ImageView imgPay;
    /**
     * Trade number from the intent; null or empty hides the order details.
     */
    private String tradeno;
    private TextView tvTradeno;
    private TextView tvCreatetime;
    private TextView tvPropname;
    private TextView tvFee;
    private TextView tvPaystyle;
    private TextView tvGoldbeans;
    private TextView tvDiamond;
    private TextView tvPayStatus;

    /**
     * 状态栏染色
     **/
    public void initStatusBar(View obstructView, @Nullable int colorRes) {
        //状态布局为空,直接返回
        if (obstructView == null) {
            return;
        }
        //判断是否支持状态栏染色,支持则显示该布局并修改其背景色
        if (StatusBarCompat.isStatusBarSetable()) {
            // Applies only when the status bar can be tinted. The placeholder view is then shown
            // and sized to the status bar height, and it is recoloured only when colorRes is
            // non-zero; 0 keeps its current background.
            obstructView.setVisibility(View.VISIBLE);
            obstructView.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(this);
            if (colorRes != 0) {
                obstructView.setBackgroundColor(getResources().getColor(colorRes));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_status);
        // Both extras are read before initView, which already uses payStatus.
        payStatus = getIntent().getStringExtra("payStatus");
        tradeno = getIntent().getStringExtra("tradeno");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(payStatus);
        tvPayStatus = (TextView) findViewById(R.id.tv_payStatus);
        tvPayStatus.setText(payStatus);
        findViewById(R.id.tv_pay_continue).setOnClickListener(this);
        findViewById(R.id.tv_back_home).setOnClickListener(this);
        imgPay = (ImageView) findViewById(R.id.img_pay);
        // Either the pay_fail string or "充值取消" shows the failure icon; any other status text shows
        // the success icon.
        if (payStatus.equals(getResources().getString(R.string.pay_fail))||payStatus.equals("充值取消")) {
            imgPay.setImageResource(R.drawable.pay_fail);
        } else {
            imgPay.setImageResource(R.drawable.pay_success);
        }
        tvTradeno = (TextView) findViewById(R.id.tv_tradeno);
        tvCreatetime = (TextView) findViewById(R.id.tv_createtime);
        tvPropname = (TextView) findViewById(R.id.tv_propname);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvPaystyle = (TextView) findViewById(R.id.tv_paystyle);
        tvGoldbeans = (TextView) findViewById(R.id.tv_goldbeans);
        tvDiamond = (TextView) findViewById(R.id.tv_diamond);
    }

    private void initData() {
        if (null != tradeno && !tradeno.equals("")) {
            new PayQueryTask(this, -1, true, false).execute(new PayStatusReq(tradeno));
        } else {
            // The whole info block is hidden instead of being left with empty rows.
            findViewById(R.id.ll_payInfo).setVisibility(View.GONE);
        }
    }

    class PayQueryTask extends BaseAsyncTask<PayStatusReq> {

        public PayQueryTask(Context context, int msgRes, boolean isCreateDialog, boolean isShowDialog) {
            super(context, msgRes, isCreateDialog,isShowDialog);
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayStatusReq... payStatusReqs) {
            try {
                // Waits 250 ms before querying; if the wait is interrupted, the trace is printed
                // and the query still runs.
                Thread.sleep(250);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            // Only the first request of the varargs is used.
            return Unifiedorder.getInstance().query(payStatusReqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            JSONObject obj = new JSONObject(result);
            // The result map is turned into JSON text so Gson can build the response bean.
            PayStatusResp resp = new Gson().fromJson(obj.toString(), PayStatusResp.class);
            PayStatusResp.DataBean data = resp.getData();
            // The trade number shown comes from the intent, not from the response.
            tvTradeno.setText(tradeno);
            tvCreatetime.setText(data.getCreatetime());
            tvPropname.setText(data.getPropname());
            tvFee.setText(data.getFee());
            tvPaystyle.setText(data.getPaystyle());
            // Concatenating "" turns the value into text; for an int this avoids setText(int),
            // which reads its argument as a string resource id.
            tvGoldbeans.setText(data.getGoldbeans() + "");
            tvDiamond.setText(data.getDiamond() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and continue share one branch: both just close this screen.
            case R.id.img_back:
            case R.id.tv_pay_continue://继续充值
                finish();
                break;
            case R.id.tv_back_home://返回首页
                // Posts MessageUserEvent(2) for subscribers before closing.
                EventBus.getDefault().post(new MessageUserEvent(2));
                finish();
                break;
            default:
                break;
        }
    }
}
