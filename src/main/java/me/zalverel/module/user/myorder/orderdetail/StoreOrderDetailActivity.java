/*
 * Displays one store order's detail screen and lets the user pay for it or confirm receipt. The
 * launching intent supplies the order id, a status name and a status code. OrderDetailTask then
 * loads the detail and fills the views, and pull-to-refresh reloads it. Logistics are fetched at
 * most once, when either the intent or a loaded detail reports status 6. The confirm button acts
 * on the loaded status: status 1 fetches pay methods through PayWayTask and opens
 * RechargePayPopWindow, whose callback reloads the detail. Status 6 asks for confirmation, then
 * ConfirmGoodsTask sends the operation, reloads the detail and posts a MessageFragmentEvent.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.LogisticsInfoResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.user.myorder.MyOrderEvent;
import me.zalverel.module.user.myorder.async.LogisticsInfoTask;
import me.zalverel.module.user.myorder.async.OrderDetailTask;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.L;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单详情界面
 */
public class StoreOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RechargePayPopWindow.PayCallbackListener {
    private TextView tvTitle, tvAcceptStation, tvConsignee, tvPhone, tvGoodsPrice, tvGoodsName, tvAddress,
            tvBeans, tvGoodsNum, tvTotalAmount, tvShippingPrice, tvCoupon, tvOrderAmount, tvOrderSn, tvPayName,
            tvOrderTime, tvShippingName, tvLogisticCode, tvOrderStatusName, tvAcceptTime, tvConfirm;
    /**
     * Replaced on every load, because an AsyncTask instance can be executed only once.
     */
    private OrderDetailTask orderDetailTask;
    /**
     * Created once in getInitData and executed at most once; the PENDING check in the detail
     * callback relies on this single instance.
     */
    private LogisticsInfoTask logisticsInfoTask;
    private MaterialRefreshLayout viewRefresh;
    private ImageView imgOriginalImg;
    private String orderId, orderStatusName;
    private View llAddress, rlExpress, llLogisticCode;
    /**
     * Last parsed detail response; null until the first successful load, and read by the confirm
     * button handler.
     */
    private MyOrderDetailResp myOrderDetailResp;
    /**
     * Status code from the intent, -1 when the extra is absent; it only decides whether logistics
     * are requested at startup.
     */
    private int orderStatus;
    private RechargePayPopWindow payPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);
        StatusBarUtil.updateStatusColor(this);
        // Must run before init, because init reads orderStatusName and orderStatus and may execute
        // logisticsInfoTask.
        getInitData();
        init();
    }

    private void init() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        // The intent's status name is shown until a loaded detail replaces it with the server's
        // status name.
        tvTitle.setText(orderStatusName);

        rlExpress = findViewById(R.id.rlExpress);
        rlExpress.setOnClickListener(this);
        tvAcceptStation = findViewById(R.id.tvAcceptStation);
        tvAcceptTime = findViewById(R.id.tvAcceptTime);


        llAddress = findViewById(R.id.ll_update_address);
        tvConsignee = findViewById(R.id.tv_consignee);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        imgOriginalImg = findViewById(R.id.img_originalImg);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvGoodsPrice = findViewById(R.id.tvGoodsPrice);
        tvBeans = findViewById(R.id.tvBeans);
        tvGoodsNum = findViewById(R.id.tvGoodsNum);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvShippingPrice = findViewById(R.id.tvShippingPrice);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvOrderAmount = findViewById(R.id.tvOrderAmount);
        tvOrderSn = findViewById(R.id.tvOrderSn);
        tvPayName = findViewById(R.id.tvPayName);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvShippingName = findViewById(R.id.tvShippingName);
        llLogisticCode = findViewById(R.id.llLogisticCode);
        tvLogisticCode = findViewById(R.id.tvLogisticCode);
        tvOrderStatusName = findViewById(R.id.tvOrderStatusName);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        viewRefresh = findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // A refresh reloads without the progress dialog; both detail callbacks call
                // finishRefresh so the spinner stops on success and on failure.
                getOrderDetail(false);
            }
        });
        // When the intent already says status 6, logistics start at once. Otherwise the express
        // row stays hidden until a loaded detail reports status 6.
        if (orderStatus == 6) {
            getLogisticsInfo();
        } else {
            rlExpress.setVisibility(View.GONE);
        }
        getOrderDetail(true);
    }

    private void getInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            orderStatusName = intent.getStringExtra("orderStatusName");
            // -1 never matches 6, so a missing extra leaves the express row hidden at startup.
            orderStatus = intent.getIntExtra("orderStatus", -1);
            logisticsInfoTask = new LogisticsInfoTask(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.rlExpress:
                /**查看物流信息*/
                try {
                    // The order id is taken from the loaded detail, not from the intent.
                    lookLogistics("" + myOrderDetailResp.getData().getOrderId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvConfirm:
                // Taps that arrive before a detail with data has been parsed are ignored.
                if (myOrderDetailResp == null || myOrderDetailResp.getData() == null) return;
                MyOrderDetailResp.DataBean dataBean = myOrderDetailResp.getData();
                // The action follows the status of the loaded detail, which can differ from the
                // intent's status after a refresh or an operation.
                int rightBtn = myOrderDetailResp.getData().getOrderStatus();
                switch (rightBtn) {
                    case 1: {//支付
                        // The button is disabled so repeated taps cannot start more pay tasks. It
                        // is enabled again only when a detail load succeeds, as after payCallback
                        // or a pull-to-refresh.
                        tvConfirm.setEnabled(false);
                        tvConfirm.setText("支付中...");
                        // propId arrives as a string and is converted to int for the pay popup;
                        // the order amount is passed both as a number and as display text.
                        new PayWayTask(StoreOrderDetailActivity.this, dataBean.getOrderAmount(), dataBean.getOrderAmountStr(),
                                dataBean.getGoodsImgUrl(), Integer.valueOf(dataBean.getPropId()), dataBean.getGoodsName(), dataBean.getOrderSn()).
                                execute(new PayWayReq(3));
                        break;
                    }
                    case 6: {//确认收货
                        // The operation type 4 travels with the order id inside the
                        // OrderOperationReq built after the user confirms.
                        showConfirmGoodsDialog(dataBean.getOrderId(), 4);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Opens the logistics page of an order by posting an H_PUSH event carrying a JSON route
     * (MyOrderMainActivity opens it). MyOrderDetailFragment's express row uses it too.
     */
    public static void lookLogistics(String orderId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("location", "/order/logisticsinfo?orderid=" + orderId);
        jsonObject.put("title", HciApplication.getContext().getString(R.string.title_look_logistics));
        jsonObject.put("style", "default");
        EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.H_PUSH, jsonObject.toString()));
    }

    private void getLogisticsInfo() {
        logisticsInfoTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // A null result is ignored, so the express row keeps whatever it showed before.
                if (data == null) return;
                L.e("zq", new JSONObject(data).toString());
                // The response map is serialised to JSON and parsed back with Gson into the typed
                // response.
                LogisticsInfoResp logisticsInfoResp = new Gson().fromJson(new JSONObject(data).toString(), LogisticsInfoResp.class);
                if (logisticsInfoResp != null && logisticsInfoResp.getData() != null &&
                        logisticsInfoResp.getData().getTraces() != null && logisticsInfoResp.getData().getTraces().size() > 0) {
                    // Only the first trace in the list is displayed.
                    LogisticsInfoResp.DataBean.TracesBean tracesBean = logisticsInfoResp.getData().getTraces().get(0);
                    tvAcceptStation.setText(tracesBean.getAcceptStation());
                    tvAcceptTime.setText(tracesBean.getAcceptTime());
                    // This writes the same view as the shipping number in the detail callback, so
                    // whichever response arrives last decides the text.
                    tvLogisticCode.setText(logisticsInfoResp.getData().getLogisticCode());
                } else {
                    // A missing response body or an empty trace list hides the whole express row.
                    rlExpress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                if (data == null) return;
                L.e("zq", new JSONObject(data).toString());
            }
        });
        logisticsInfoTask.execute(new LogisticsInfoReq(orderId));
    }

    private void getOrderDetail(boolean showProgress) {
        orderDetailTask = new OrderDetailTask(StoreOrderDetailActivity.this, showProgress);
        orderDetailTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // Called before the null check, so the refresh indicator stops even on an empty
                // response.
                viewRefresh.finishRefresh();
                if (data == null) return;
                // The label set here is overwritten below by the status switch when the status is
                // 1 or 6.
                tvConfirm.setEnabled(true);
                tvConfirm.setText("立即支付");
                JSONObject jsonObject = new JSONObject(data);
                // The stored response is replaced even when its data is null. Later confirm taps
                // are then ignored by the null guard in onClick.
                myOrderDetailResp = new Gson().fromJson(jsonObject.toString(), MyOrderDetailResp.class);
                MyOrderDetailResp.DataBean dataBean = myOrderDetailResp.getData();
                // With no data, the views keep the values from the previous load.
                if (dataBean == null) return;
                tvTitle.setText(dataBean.getOrderStatusName());
                // An isVirtual value of 1 hides the address block; any other value shows it.
                llAddress.setVisibility(dataBean.getIsVirtual() == 1 ? View.GONE : View.VISIBLE);
                GlideLoadUtils.getInstance().glideLoad(StoreOrderDetailActivity.this, dataBean.getGoodsImgUrl(), imgOriginalImg);
                tvConsignee.setText(dataBean.getConsignee());
                tvPhone.setText(dataBean.getMobile());
                tvAddress.setText(dataBean.getAddress());
                tvGoodsName.setText(dataBean.getGoodsName());
                tvGoodsPrice.setText(dataBean.getGoodsPriceStr());
                tvBeans.setText(" 送" + dataBean.getGiftBeans() + "金豆");

                tvGoodsNum.setText("X" + dataBean.getGoodsNum());
                tvTotalAmount.setText("" + dataBean.getTotalAmountStr());
                tvShippingPrice.setText("¥" + dataBean.getShippingPriceStr());
                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                tvOrderAmount.setText(dataBean.getOrderAmountStr());
                tvOrderSn.setText(dataBean.getOrderSn());
                tvPayName.setText(dataBean.getPayName());
                tvOrderTime.setText(dataBean.getAddtime());
                tvShippingName.setText(dataBean.getShippingName());
                tvOrderStatusName.setText(dataBean.getOrderStatusName());
                // The PENDING check keeps logistics to a single execution. If the intent said 6,
                // init already started the task and this is skipped. If the intent said 1 and a
                // refresh later returns 6, the row is shown and the task starts. A further refresh
                // that still returns 6 finds the task FINISHED and does nothing.
                if (dataBean.getOrderStatus() == 6 && logisticsInfoTask.getStatus() == AsyncTask.Status.PENDING) { rlExpress.setVisibility(View.VISIBLE); getLogisticsInfo(); }
                // Only an exact empty string hides the code row; any other value, null included,
                // is written into tvLogisticCode.
                if ("".equals(dataBean.getShippingNumber())) {
                    llLogisticCode.setVisibility(View.GONE);
                } else {
                    tvLogisticCode.setText(dataBean.getShippingNumber());
                }
                // Statuses 1 and 6 relabel the button, and every other status hides it. No branch
                // here makes it visible again.
                switch (dataBean.getOrderStatus()) {
                    case 1:
                        tvConfirm.setText("立即支付");
                        break;
                    case 6:
                        tvConfirm.setText("确认收货");
                        break;
                    default:
                        tvConfirm.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                viewRefresh.finishRefresh();
                if (data == null) return;
                L.e("zq", new JSONObject(data).toString());
            }
        });
        orderDetailTask.execute(new MyOrderDetailReq(orderId));
    }

    @Override
    public void payCallback(String resultStatus, int payType) {
        // The pay result and pay type are not inspected; every callback reloads the detail with a
        // progress dialog, which also re-enables the confirm button.
        getOrderDetail(true);
    }

    /**
     * The orderId parameter is the numeric id from the loaded detail and shadows the string field
     * taken from the intent.
     */
    private void showConfirmGoodsDialog(final int orderId, final int type) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(StoreOrderDetailActivity.this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.confirm_goods))
                .setConfirmButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // The task is started only after the user confirms, and the dialog is
                            // dismissed whether or not execution throws.
                            new ConfirmGoodsTask().execute(new OrderOperationReq(orderId, type));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder.dismiss();
                    }
                }).
                setCancelButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * 订单操作
     */
    class ConfirmGoodsTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {
        /**
         * Kept as a string so onPostExecute can put it into the event payload.
         */
        private String orderid;

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderOperationReq req = params[0];
            orderid = req.getOrderid() + "";
            // Runs on the background thread; the raw response map is handed to onPostExecute.
            return OrderDetail.getInstance().action(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            // A null response, or one without a status key, ends silently with no toast.
            if (data == null || !data.containsKey("status")) return;
            // The status value is cast to Boolean, and the message is shown as a toast whether the
            // operation succeeded or not.
            boolean status = (Boolean) data.get("status");
            String msg = (String) data.get("msg");
            T.ToastShow(HciApplication.getContext(), msg, Toast.LENGTH_SHORT, true);
            if (status) {
                // On success the detail reloads, which updates the button for the new status, and
                // listeners receive the affected order id.
                getOrderDetail(true);
                EventBus.getDefault().post(new MessageFragmentEvent(555, new JSONObject(java.util.Collections.singletonMap("orderId", orderid))));
            }
        }
    }

    class PayWayTask extends BaseAsyncTask<PayWayReq> {
        private int price, id;
        private String shopPriceStr, imgUrl, name, ordersn;

        public PayWayTask(Context context, int price, String shopPriceStr, String imgUrl, int id, String name, String ordersn) {
            // The load_pay string and the two flags are passed to BaseAsyncTask, which handles its
            // own progress display.
            super(context, R.string.load_pay, true, false);
            this.shopPriceStr = shopPriceStr;
            this.price = price;
            this.imgUrl = imgUrl;
            this.id = id;
            this.name = name;
            this.ordersn = ordersn;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... params) {
            try {
                // Waits 250 ms before the request; an interruption is only logged and the request
                // still runs.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return User.getInstance().paystyle(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                PayWayResp resp = new Gson().fromJson(jsonObject.toString(), PayWayResp.class);
                // Two ids reach the popup: id is the goods propId, and orderId is the activity's
                // field read from the intent. The literal 3 matches the value used to build the
                // PayWayReq.
                payPopWindow = new RechargePayPopWindow(resp, price, shopPriceStr, imgUrl, 3, id, name, ordersn, orderId, StoreOrderDetailActivity.this);
                payPopWindow.setPayCallbackListener(StoreOrderDetailActivity.this);
                // The popup is created either way, but it is shown only when isStateEnable()
                // returns true. If it is not shown, the confirm button stays disabled until the
                // next successful load.
                if (isStateEnable()) {
                    payPopWindow.show(getSupportFragmentManager(), "general");
                }
            } else {
                // A null response shows the network-error toast, and the confirm button stays
                // disabled.
                T.ToastShow(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
            }
        }
    }
}
