/*
 * Shows a combined order together with its list of sub-orders, and lets the user share it.
 * onCreate binds the views, attaches the adapter to the subList field, then initData posts an
 * OrderInfo request. Its callback fills the header from the main block according to status and
 * copies at most two sub-orders into subList; the "more" view later loads the rest from the stored
 * dataBean. Sharing asks ShareApi for a URL, sets it on the ShareModel and shows a popup that is
 * created once. subList is shared by reference with the adapter, so it is changed in place and
 * then followed by notifyDataSetChanged.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.req.OrderInfoParmas;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.user.myguess.adapter.MyGuessDetailListAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;

/**
 * Describe : 串联预测详情界面
 */

public class MyGuessSeriesDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 状态布局
     */
    private View viewStatus;

    /**
     * 状态图片
     */
    private ImageView imgStatusLogo;

    /**
     * 底部结果文字
     */
    private TextView textWinValue;


    /**
     * Bet amount, betting time, play name, the label placed before the amount, and the amount
     * itself.
     */
    private TextView textBetInputGold, textGuessTime, tvOpName, tvSlipper, tvAmountWin;
    /**
     * Shows the sub-orders through the adapter.
     */
    private ListView lvGuess;
    /**
     * 我的预测详情适配器
     */
    private MyGuessDetailListAdapter adapter;
    /**
     * 子订单列表
     */
    private List<OrderInfoResp.DataBean.SubBean> subList = new ArrayList<>();
    /**
     * 数据实体
     */
    private OrderInfoResp.DataBean dataBean;

    /**
     * Order number from the Intent. It is sent with the order request and parsed to an int for the
     * share request.
     */
    private String orderSn;
    /**
     * 分享后台返回的实体
     */
    private ShareModel shareModel;
    /**
     * 分享窗口
     */
    private SharePopupWindow mSharePopupWindow;
    /**
     * 查看更多按钮
     */
    private View tvOpenMore;

    private TextView tvOrderSn;
    private View viewShare;

    /**
     * Order matters: views first, then the adapter on lvGuess, then the request whose callback
     * uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_roll_series_detail);
        initView();
        initAdapter();
        initData();
        setNavigationBarStatusBarTranslucent(this);
    }

    /**
     * 适配器
     */
    private void initAdapter() {
        // The adapter gets the same list object that the callback and the more button fill later.
        // Both must change it in place rather than replace it.
        adapter = new MyGuessDetailListAdapter(this, subList, R.layout.my_guess_detail_item);
        lvGuess.setAdapter(adapter);
    }


    private void initData() {
        orderSn = getIntent().getStringExtra("orderSn");
        if (orderSn == null) {
            return;
        }
        HttpUtils.getInstance().sendJsonByPostDefaultDialog(this, false, this, MoneyBallConstant.OrderInfo, new OrderInfoParmas(new UserReq(), orderSn), OrderInfoResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // Runs before the null check, so it happens on every successful reply, including
                // an empty one.
                adapter.setFirst(false);
                OrderInfoResp orderInfoResp = (OrderInfoResp) resp;
                if (orderInfoResp == null || orderInfoResp.getData() == null) {
                    return;
                }
                // Kept in the field so tvOpenMore can later load the full sub list. The local
                // dataBean below is the main block and shadows this field.
                MyGuessSeriesDetailActivity.this.dataBean = orderInfoResp.getData();
                OrderInfoResp.DataBean.MainBean dataBean = MyGuessSeriesDetailActivity.this.dataBean.getMain();
                List<OrderInfoResp.DataBean.SubBean> subList = MyGuessSeriesDetailActivity.this.dataBean.getSub();
                // If the main block is missing, the header is skipped but the sub list is still
                // shown.
                if (dataBean != null) {
                    tvOrderSn.setText(dataBean.getOrder_sn());
                    tvOpName.setText("竞猜玩法: " + dataBean.getOp_name());
                    shareModel = ShareModel.newShareModel(HciApplication.getContext().getString(R.string.orderBeInputTitle, dataBean.getHome_team() + " VS " + dataBean.getAway_team(), Long.valueOf(dataBean.getAmount_bet())), HciApplication.getContext().getString(R.string.orderBeInputContent), "", null);
                    String status = dataBean.getStatus();
                    String amount_win = dataBean.getAmount_win();
                    String amount_max_win = dataBean.getAmount_max_win();
                    String amount_bet = dataBean.getAmount_bet();
                    textBetInputGold.setText(amount_bet + "金豆");
                    textGuessTime.setText(TimeUtils.getStrTimeYH1(dataBean.getBetting_time(), true));
                    // Status "0" labels the amount as the maximum win and shows amount_max_win.
                    // "1" and "4" show amount_win and switch the share text. "3" shows amount_win.
                    // Any other value shows zero.
                    if (status.equals("0")) {//未开始
                        imgStatusLogo.setImageResource(R.drawable.ic_order_waiting);
                        textWinValue.setText(HciApplication.getContext().getString(R.string.orderWin_able, Long.valueOf(amount_max_win)));
                        tvSlipper.setText(R.string.amount_max_win);
                        tvAmountWin.setText(amount_max_win + "金豆");
                    } else if (status.equals("1") || status.equals("4")) {//完全赢|赢一半
                        tvAmountWin.setText(amount_win + "金豆");
                        imgStatusLogo.setImageResource(R.drawable.ic_order_success);
                        textWinValue.setText(HciApplication.getContext().getString(R.string.orderSuccess, Long.valueOf(amount_win)));
                        // Winning orders share the amount won instead of the stake. For example,
                        // amount_win "250" puts 250 in the title.
                        shareModel = ShareModel.newShareModel(HciApplication.getContext().getString(R.string.orderSuccessTitle, dataBean.getHome_team() + " VS " + dataBean.getAway_team(), Long.valueOf(amount_win)), HciApplication.getContext().getString(R.string.orderSuccessContent), "", null);
                        tvSlipper.setText(R.string.amount_win);
                    } else if (status.equals("3")) {//走盘
                        imgStatusLogo.setImageResource(R.drawable.zoupan);
                        // If amount_win is not an integer string, the error is printed and the
                        // result line keeps its previous text. The label and amount below are
                        // still set.
                        try {
                            textWinValue.setText(HciApplication.getContext().getString(R.string.order_zoupan, Long.valueOf(amount_win)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvSlipper.setText(R.string.amount_win);
                        tvAmountWin.setText(amount_win + "金豆");
                    } else {//完全输
                        imgStatusLogo.setImageResource(R.drawable.ic_order_failed);
                        textWinValue.setText("");
                        tvSlipper.setText(R.string.amount_win);
                        // A loss always shows zero, whatever amount_win holds.
                        tvAmountWin.setText(0 + "金豆");
                    }
                }


                // Three or more sub-orders show only the first two and reveal the more view. For
                // example, 5 sub-orders give 2 rows and a visible button, while 2 give both rows
                // and no button. Rows are appended to the existing list.
                if (subList != null && subList.size() > 0) {
                    if (subList.size() < 3) {
                        MyGuessSeriesDetailActivity.this.subList.addAll(subList);
                        tvOpenMore.setVisibility(View.GONE);
                    } else {
                        MyGuessSeriesDetailActivity.this.subList.addAll(subList.subList(0, 2));
                        tvOpenMore.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    @Override
    protected void initView() {
        tvOrderSn = ((TextView) findViewById(R.id.tvOrderSn));
        tvOpenMore = findViewById(R.id.tvOpenMore);
        tvOpenMore.setOnClickListener(this);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        viewStatus = findViewById(R.id.viewStatus);
        // Runs once after the first layout, because the listener removes itself. It then gives
        // viewStatus a negative top margin equal to the status bar height. The view's layout
        // params must be LinearLayout.LayoutParams or the cast fails.
        viewStatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewStatus.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewStatus.getLayoutParams();
                layoutParams.topMargin = -StatusBarUtil.getStatusBarHeight(HciApplication.getContext());
            }
        });
        imgStatusLogo = ((ImageView) findViewById(R.id.imgStatusLogo));
        textWinValue = (TextView) findViewById(R.id.textWinValue);
        lvGuess = (ListView) findViewById(R.id.lvGuess);
        tvAmountWin = (TextView) findViewById(R.id.tvAmount_win);
        textBetInputGold = (TextView) findViewById(R.id.textBetInputGold);
        textGuessTime = (TextView) findViewById(R.id.textGuessTime);
        tvOpName = (TextView) findViewById(R.id.tvOpName);
        tvSlipper = (TextView) findViewById(R.id.tvSlipper);
        findViewById(R.id.tvGoOn).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOpenMore:
                // Only reachable after a reply with at least three sub-orders, so dataBean is
                // already set. The list is cleared first so the two preview rows are not
                // duplicated.
                tvOpenMore.setVisibility(View.GONE);
                subList.clear();
                subList.addAll(dataBean.getSub());
                adapter.notifyDataSetChanged();
                break;
            // Closes this screen and opens SoccerMainActivity. Back only closes it, and share
            // first asks the server for a link.
            case R.id.tvGoOn:
                finish();
                Intent intent = new Intent(this, SoccerMainActivity.class);
                startActivity(intent);
                break;
            case R.id.viewBack:
                finish();
                break;
            case R.id.viewShare:
                new ShareApiAsync().execute();
                break;
        }
    }

    /**
     * Builds the popup and its listener on the first call only, handing the listener the
     * shareModel held then. Later calls reshow the same popup at the bottom centre, anchored on
     * textWinValue.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(MyGuessSeriesDetailActivity.this, 3, new ThirdUIListener(shareModel) {
                @Override
                public void onComplete(Object response) {
                    // Only a completed share reports back, via TaskShareAsync with argument 2. The
                    // other callbacks do nothing.
                    new TaskShareAsync(2).execute();
                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void sharePrepare(int platform) {

                }
            });
        }
        mSharePopupWindow.showAtLocation(textWinValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches the share link in the background and handles the result map in onPostExecute.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {

        ShareApiAsync() {
            super(MyGuessSeriesDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token come from preferences. An orderSn that does not parse as an int
            // (missing or too long) fails the request like no reply.
            try {
                return ShareApi.getInstance().list(new ShareReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), Integer.valueOf(orderSn), "Match"));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // A null or empty map is treated as a network failure.
            if (hashMap == null || hashMap.size() == 0) {
                DialogUtil.newAlertDialog(MyGuessSeriesDetailActivity.this, Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }

            // The "status" flag decides success. When it is false, the server's "msg" text is
            // shown in a dialog.
            if (!((Boolean) hashMap.get("status"))) {
                DialogUtil.newAlertDialog(MyGuessSeriesDetailActivity.this, Gravity.CENTER, -1, (String) hashMap.get("msg")).show();
                return;
            }


            try {
                // The nested "data" map's "Url" becomes the share link. Any cast or lookup error
                // is printed and no popup opens.
                HashMap<String, Object> map = (HashMap<String, Object>) hashMap.get("data");
                shareModel.setUrl((String) map.get("Url"));
                showShareWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
