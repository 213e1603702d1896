/*
 * Shows one paged list of the user's orders, filtered by the int "status" argument, and lets the
 * user confirm receipt of goods from a row. Pull-to-refresh and load-more both go through getData,
 * which starts a MyOrderTask for the current page. The result replaces the list on page 1 or is
 * appended on later pages, and failed or stale pages are dropped. The adapter calls back
 * confirmGoods, which asks for confirmation and then runs ConfirmGoodsTask; on success that task
 * reloads page 1 and posts an event on the default EventBus. page, mData and the adapter are
 * shared by both tasks and are changed only from main-thread callbacks.
 */
package me.zalverel.module.user.myorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.MyOrderResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.adapter.MyOrderAdapter;
import me.zalverel.utils.L;
import me.zalverel.utils.T;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyOrderListFragment extends Fragment implements MyOrderAdapter.MyOrderListener{
    private ListView lvMyOrder;
    private MaterialRefreshLayout refreshMyOrder;
    private View view;
    /**
     * Last page requested, counted from 1. Refresh resets it to 1 and load-more increments it, and
     * MyOrderTask compares each response against it to drop stale ones.
     */
    private int page = 1;
    /**
     * Fixed page size; a response with fewer rows than this marks the end of the list.
     */
    private int pagesize = 15;
    private int status;
    private List<MyOrderResp.DataBean> mData = new ArrayList<>();
    private MyOrderAdapter myOrderAdapter;
    /**
     * Makes only the very first load of the status-0 list pass true as the task's isShow flag;
     * every later load passes false.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "status", because getArguments()
        // returns null when none were set.
        status = getArguments().getInt("status");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so it is inflated and wired only once, while the adapter
        // below is rebuilt over the same mData each time the view is requested.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order_list,container,false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        myOrderAdapter = new MyOrderAdapter(getContext(), mData,-1,-1);
        lvMyOrder.setAdapter(myOrderAdapter);
        myOrderAdapter.setMyOrderListener(this);
        refreshMyOrder.updateListener();
    }

    private void initView() {
        lvMyOrder = (ListView) view.findViewById(R.id.lv_myOrder);
        refreshMyOrder = (MaterialRefreshLayout) view.findViewById(R.id.refresh_myOrder);
        // Load-more starts enabled; MyOrderTask turns it off after a short page and back on after
        // a full one.
        refreshMyOrder.setLoadMore(true);
        refreshMyOrder.finishRefresh();
        refreshMyOrder.finishRefreshLoadMore();
        refreshMyOrder.setMaterialRefreshListener(new MyOrderRefreshListener());
    }

    /**
     * Adds the page over the list inside fl_my_order instead of replacing it, and the back stack
     * entry lets Back remove it with the reverse slide.
     */
    protected void openNewFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        fragmentTransaction.add(R.id.fl_my_order,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    class MyOrderRefreshListener extends MaterialRefreshListener{
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            getData(page);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // page moves ahead before the request is sent; if that request comes back null,
            // MyOrderTask moves it back.
            page++;
            getData(page);
        }
    }

    private void getData(int page){
        if (status == 0 && isFirst){
            isFirst = false;
            new MyOrderTask(getContext(),true).execute(new MyOrderReq(status,page,pagesize));
        }else {
            new MyOrderTask(getContext(),false).execute(new MyOrderReq(status,page,pagesize));
        }
    }

    @Override
    public void confirmGoods(int index, String orderId ,int type, int position) {
        // Only the order id and type are used; the type is sent as the action id.
        showConfirmGoodsDialog(orderId, type);
    }

    private void showConfirmGoodsDialog(String orderid, int actId){

        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.confirm_goods))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // orderid must be a decimal integer string; if Integer.valueOf
                                    // throws, the exception is printed, no request is sent, and
                                    // the dialog still closes.
                                    new ConfirmGoodsTask().execute(new OrderOperationReq(Integer.valueOf(orderid),actId));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                builder.dismiss();
                            }
                        })
                .setCancelButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        })
                .show();
    }

    /**
     * 我的订单列表
     */
    class MyOrderTask extends BaseAsyncTask<MyOrderReq>{
        /**
         * The page this task asked for, recorded in doInBackground so onPostExecute can compare it
         * with the fragment's current page.
         */
        private int pageIndex;
        public MyOrderTask(Context context, boolean isShow) {
            super(context,R.string.load_pay,isShow);
        }
        @Override
        protected HashMap<String, Object> doInBackground(MyOrderReq... params) {

            MyOrderReq req = params[0];
            pageIndex = req.getPage();

            return OrderDetail.getInstance().list(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // The spinner that matches the request kind is stopped before any check, so it stops
            // even when the response is null or stale.
            if (pageIndex == 1){
                refreshMyOrder.finishRefresh();
            }else {
                refreshMyOrder.finishRefreshLoadMore();
            }

            // A failed load-more steps page back, so the next load-more asks for it again.
            if (hashMap == null && pageIndex == page && page > 1){
                page--;
            }
            // A response for a page that is no longer current is ignored, for example a page-3
            // load that finishes after a refresh has set page back to 1.
            if (hashMap == null || pageIndex != page){
                return;
            }

            JSONObject jsonObj = new JSONObject(hashMap);
            L.e("zq",jsonObj.toString());
            Gson mGson = new Gson();
            MyOrderResp myOrderResp = mGson.fromJson(jsonObj.toString(),MyOrderResp.class);
            List<MyOrderResp.DataBean> data = myOrderResp.getData();
            // A missing data list leaves the current rows unchanged, even for page 1.
            if (data == null){
                return;
            }
            int size = data.size();
            if (pageIndex == 1){
                mData.clear();
            }
            mData.addAll(data);
            // With pagesize 15, a page of 9 rows (or 0) disables load-more and marks no more data;
            // a page of exactly 15 keeps load-more on, so the end is detected only after one
            // further short or empty page.
            if (pagesize > size){
                myOrderAdapter.setNoMoreData(true);
                refreshMyOrder.setLoadMore(false);
            }else {
                myOrderAdapter.setNoMoreData(false);
                refreshMyOrder.setLoadMore(true);
            }

            myOrderAdapter.notifyDataSetChanged();


        }
    }

    class ConfirmGoodsTask extends AsyncTask<OrderOperationReq,Void, HashMap<String, Object>> {
        /**
         * The order id as text, recorded in doInBackground for the event posted on success.
         */
        private String orderid ;
        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderOperationReq req = params[0];
             orderid = "" +req.getOrderid();

            return OrderDetail.getInstance().action(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {

            // A response without a "status" key is dropped with no toast; "status" must hold a
            // Boolean and "msg" a String, or the casts below throw.
            if (hashMap == null || !hashMap.containsKey("status")){
                return;
            }
            boolean status = (boolean) hashMap.get("status");
            T.ToastShow(HciApplication.getContext(), (String) hashMap.get("msg"),T.LENGTH_SHORT,true);


            // Only on success is the list reloaded from page 1, which replaces it, and the order
            // id posted to other subscribers.
            if (status){
                page = 1;
                getData(page);
                EventBus.getDefault().post(new MessageFragmentEvent(555,new JSONObject(java.util.Collections.singletonMap("orderId", orderid))));
            }
        }
    }
}
