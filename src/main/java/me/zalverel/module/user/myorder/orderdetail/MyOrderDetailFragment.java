/*
 * Shows one store order over the order list and drives its single action. onCreateView builds the
 * page once and loads the detail. Each load ends in showOrder, which fills the fields and picks
 * the action from the order status. For a shipped order it also starts the logistics load that
 * reveals the trace panel. A tap on the action button asks for confirmation in a dialog and sends
 * OrderActionTask, whose reply reloads the detail or, after a delete, pops the page off the back
 * stack. Pull-to-refresh reloads without a progress dialog.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.LogisticsInfoResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.async.LogisticsInfoTask;
import me.zalverel.module.user.myorder.async.OrderDetailTask;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.T;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store order as a page over the order list (args "id", "orderStatusName"): the detail, the
 * shipping traces of a shipped order (a tap opens its logistics page) and its action: cancel an
 * unpaid order (2), confirm receipt of a shipped one (4), delete a cancelled or finished one (3).
 */
public class MyOrderDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Operation codes sent in OrderOperationReq; an action of 0 means no button is offered.
     */
    private static final int ACTION_CANCEL = 2, ACTION_DELETE = 3, ACTION_CONFIRM = 4;

    /**
     * Kept across view recreation: onCreateView inflates and loads only while this is null, so
     * returning to the page reuses the filled view instead of loading again.
     */
    private View view;
    private TextView tvTitle, tvAcceptStation, tvAcceptTime, tvConsignee, tvPhone, tvAddress, tvGoodsName,
            tvGoodsPrice, tvBeans, tvGoodsNum, tvTotalAmount, tvShippingPrice, tvCoupon, tvOrderAmount, tvOrderSn,
            tvPayName, tvOrderTime, tvShippingName, tvLogisticCode, tvOrderStatusName, tvConfirm;
    private View rlExpress, llAddress, llLogisticCode;
    private ImageView imgOriginalImg;
    private MaterialRefreshLayout viewRefresh;
    /**
     * Taken from the "id" argument and used by the detail, logistics and action requests.
     */
    private String orderId;
    /**
     * Set by showOrder from the order status; it is 0 before the first load, and onClick ignores
     * the button while it is 0.
     */
    private int action;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // The arguments must carry "id"; getArguments() is read without a check here and in
            // initView.
            orderId = getArguments().getString("id");
            view = inflater.inflate(R.layout.activity_store_order_detail, container, false);
            // Taps fall through an added page to the list below unless the page takes them.
            view.setClickable(true);
            initView();
            getOrderDetail(true);
        }
        return view;
    }

    private void initView() {
        view.findViewById(R.id.imgBack).setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("orderStatusName"));
        rlExpress = view.findViewById(R.id.rlExpress);
        // Stays hidden until the logistics load finds at least one trace.
        rlExpress.setVisibility(View.GONE);
        rlExpress.setOnClickListener(this);
        tvAcceptStation = (TextView) view.findViewById(R.id.tvAcceptStation);
        tvAcceptTime = (TextView) view.findViewById(R.id.tvAcceptTime);
        llAddress = view.findViewById(R.id.ll_update_address);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        imgOriginalImg = (ImageView) view.findViewById(R.id.img_originalImg);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tvGoodsPrice);
        tvBeans = (TextView) view.findViewById(R.id.tvBeans);
        tvGoodsNum = (TextView) view.findViewById(R.id.tvGoodsNum);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        tvShippingPrice = (TextView) view.findViewById(R.id.tvShippingPrice);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
        tvOrderAmount = (TextView) view.findViewById(R.id.tvOrderAmount);
        tvOrderSn = (TextView) view.findViewById(R.id.tvOrderSn);
        tvPayName = (TextView) view.findViewById(R.id.tvPayName);
        tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
        tvShippingName = (TextView) view.findViewById(R.id.tvShippingName);
        llLogisticCode = view.findViewById(R.id.llLogisticCode);
        tvLogisticCode = (TextView) view.findViewById(R.id.tvLogisticCode);
        tvOrderStatusName = (TextView) view.findViewById(R.id.tvOrderStatusName);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        // A pull reloads without the progress dialog, which is shown only for the first load and
        // for the reload after an action.
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getOrderDetail(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            // Back pops the top back-stack entry, so this page relies on having been added with
            // addToBackStack.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tvConfirm && action != 0) {
            showActionDialog(action);
        } else if (v.getId() == R.id.rlExpress) {
            try {
                // A JSONException from opening the logistics page is only printed; the tap then
                // does nothing more.
                StoreOrderDetailActivity.lookLogistics(orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getOrderDetail(boolean showProgress) {
        OrderDetailTask task = new OrderDetailTask(getContext(), showProgress);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // The refresh is finished on both outcomes, so a pull ends whether or not the load
                // succeeds.
                viewRefresh.finishRefresh();
                // The reply map is turned into JSON text and parsed by Gson into the typed
                // response.
                MyOrderDetailResp resp = new Gson().fromJson(new JSONObject(data).toString(), MyOrderDetailResp.class);
                // Skipped if the page was popped before the reply arrived, since showOrder works
                // on this fragment's views and context.
                if (resp.getData() != null && isAdded()) {
                    showOrder(resp.getData());
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                viewRefresh.finishRefresh();
                showMsg(data);
            }
        });
        task.execute(new MyOrderDetailReq(orderId));
    }

    private void showOrder(MyOrderDetailResp.DataBean dataBean) {
        tvTitle.setText(dataBean.getOrderStatusName());
        llAddress.setVisibility(dataBean.getIsVirtual() == 1 ? View.GONE : View.VISIBLE);
        GlideLoadUtils.getInstance().glideLoad(getContext(), dataBean.getGoodsImgUrl(), imgOriginalImg);
        tvConsignee.setText(dataBean.getConsignee());
        tvPhone.setText(dataBean.getMobile());
        tvAddress.setText(dataBean.getAddress());
        tvGoodsName.setText(dataBean.getGoodsName());
        tvGoodsPrice.setText(dataBean.getGoodsPriceStr());
        tvBeans.setText(" 送" + dataBean.getGiftBeans() + "金豆");
        tvGoodsNum.setText("X" + dataBean.getGoodsNum());
        tvTotalAmount.setText(dataBean.getTotalAmountStr());
        tvShippingPrice.setText(dataBean.getShippingPriceStr());
        tvCoupon.setText("- " + dataBean.getCouponPriceStr());
        tvOrderAmount.setText(dataBean.getOrderAmountStr());
        tvOrderSn.setText(dataBean.getOrderSn());
        tvPayName.setText(dataBean.getPayName());
        tvOrderTime.setText(dataBean.getAddtime());
        tvShippingName.setText(dataBean.getShippingName());
        tvOrderStatusName.setText(dataBean.getOrderStatusName());
        // Shipped here means a shipping number that is neither null nor empty; either case hides
        // the code row.
        boolean shipped = dataBean.getShippingNumber() != null && !"".equals(dataBean.getShippingNumber());
        llLogisticCode.setVisibility(shipped ? View.VISIBLE : View.GONE);
        tvLogisticCode.setText(dataBean.getShippingNumber());
        // Order statuses: 1 unpaid, 2 awaiting shipment, 6 shipped, 7 done, 0 cancelled.
        switch (dataBean.getOrderStatus()) {
            case 1:
                action = ACTION_CANCEL;
                tvConfirm.setText("取消订单");
                break;
            case 6:
                action = ACTION_CONFIRM;
                tvConfirm.setText("确认收货");
                // Traces are requested only for status 6, so for other statuses the express panel
                // keeps its current visibility.
                getLogisticsInfo();
                break;
            case 0:
            case 7:
                action = ACTION_DELETE;
                tvConfirm.setText("删除订单");
                break;
            default:
                action = 0;
        }
        // For status 2, or any status not listed, the default branch sets action 0 and the button
        // is hidden.
        tvConfirm.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
    }

    private void getLogisticsInfo() {
        LogisticsInfoTask task = new LogisticsInfoTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // Same map-to-JSON-to-Gson path as the detail load; a failed request is ignored
                // and the panel keeps its current state.
                LogisticsInfoResp resp = new Gson().fromJson(new JSONObject(data).toString(), LogisticsInfoResp.class);
                LogisticsInfoResp.DataBean info = resp.getData();
                if (info != null && info.getTraces() != null && info.getTraces().size() > 0) {
                    // Only the first trace in the list is shown; the logistic code from this reply
                    // replaces the shipping number that showOrder set.
                    tvAcceptStation.setText(info.getTraces().get(0).getAcceptStation());
                    tvAcceptTime.setText(info.getTraces().get(0).getAcceptTime());
                    tvLogisticCode.setText(info.getLogisticCode());
                    rlExpress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
            }
        });
        task.execute(new LogisticsInfoReq(orderId));
    }

    private void showActionDialog(final int act) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        // Confirm receipt has its own prompt; cancel and delete reuse the button label with a
        // question mark appended.
        builder.setTitle(getString(R.string.hint))
                .setContent(act == ACTION_CONFIRM ? getString(R.string.confirm_goods) : tvConfirm.getText() + "?")
                .setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // orderId is parsed with Integer.valueOf, so it must be decimal integer
                        // text or the tap throws NumberFormatException.
                        new OrderActionTask(getContext(), act).execute(new OrderOperationReq(Integer.valueOf(orderId), act));
                        builder.dismiss();
                    }
                })
                .setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

    private void showMsg(HashMap<String, Object> data) {
        // The application context is used, so showing the toast does not depend on this fragment
        // still being attached. A null reply shows the network error text; otherwise
        // String.valueOf shows the "msg" value, which becomes "null" when the key is absent.
        Context app = HciApplication.getContext();
        T.ToastShow(app, data == null ? app.getString(R.string.net_exception) : String.valueOf(data.get("msg")),
                Toast.LENGTH_SHORT, true);
    }

    /**
     * Sends one order action; on success the order reloads, or, once deleted, the page closes.
     */
    class OrderActionTask extends BaseAsyncTask<OrderOperationReq> {
        /**
         * Lets onPostExecute choose between closing the page after a delete and reloading after
         * cancel or confirm.
         */
        private final int act;

        OrderActionTask(Context context, int act) {
            super(context, R.string.load_pay, true);
            this.act = act;
        }

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            return OrderDetail.getInstance().action(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // Nothing more is done once the page is gone, because getFragmentManager and
            // getOrderDetail need an attached fragment.
            if (!isAdded()) {
                return;
            }
            // The reply message is toasted on success and failure alike.
            showMsg(data);
            // Success requires "status" to be exactly Boolean.TRUE; a missing key or the string
            // "true" counts as failure.
            if (data != null && Boolean.TRUE.equals(data.get("status"))) {
                if (act == ACTION_DELETE) {
                    // A deleted order has nothing left to show, so the page closes; cancel and
                    // confirm reload instead, to show the new status and action.
                    getFragmentManager().popBackStack();
                } else {
                    getOrderDetail(true);
                }
            }
        }
    }
}
