/*
 * Shows one single-bet order and lets the user share it. onCreate binds the views, then initData
 * reads the "orderSn" extra and posts an OrderInfo request; its success callback fills in teams,
 * times and odds, sets a result line that depends on the order status, and builds the ShareModel.
 * Tapping the share view runs ShareApiAsync, which sends the order number to ShareApi, stores the
 * returned URL on that ShareModel and opens the share popup. The popup is created on first use and
 * reused after that. The order number and the ShareModel are the state shared by the loading path
 * and the sharing path.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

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
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.TimeUtils;

/**
 * Describe : 滚球订单界面
 */

public class MyGuessRollDetailActivity extends BaseActivity implements View.OnClickListener{


    /**
     * 对阵球队名称
     */
    private TextView tvHomeTeam, tvAwayTeam, tvBettingScore, tvOpName;
    /**
     * 赛事比分
     */
    private TextView tvScore;

    /**
     * 赛事开始时间
     */
    private TextView tvMatchTime,tvBettingTime;

    /**
     * 赛事类型
     */
    private TextView tvMatchName;

    /**
     * 赛果
     */
    private TextView tvSpName,tvOrderSn;

    /**
     * 比赛单位
     */
    private TextView tvDrawResult;

    /**
     * 底部结果文字
     */
    private TextView tvWinValue;

    /**
     * 投注金额
     */
    private TextView tvAmount_bet;

    /**
     * 状态布局
     */
    private View viewStatus;

    /**
     * 状态图片
     */
    private ImageView imgStatusLogo;
    /**
     * 赔率
     */
    private TextView tvOpOdds;
    /**
     * 主队Log
     */
    private CircleImageView imgHomeTeam;
    /**
     * 客队Log
     */
    private CircleImageView imgAwayTeam;

    /**
     * Order number from the launching Intent. It is sent as a string with the order request and
     * parsed to an int for the share request.
     */
    private String orderSn;

    /**
     * Stays null until the order reply succeeds, and is replaced there when the order is a win.
     * ShareApiAsync later sets its URL before the popup opens.
     */
    private ShareModel shareModel;
    /**
     * 分享窗口
     */
    private SharePopupWindow mSharePopupWindow;

    private View viewShare;

    /**
     * Views are bound before initData so the response callback can write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_roll_detail);
        initView();
        initData();
        setNavigationBarStatusBarTranslucent(this);
    }


    private void initData() {
        orderSn = getIntent().getStringExtra("orderSn");
        // Without the extra, no request is sent and the screen keeps its layout defaults.
        if (orderSn == null) {
            return;
        }
        // The reply is parsed into OrderInfoResp and handed to onSuccess. Only the main block of
        // the order is used on this screen.
        HttpUtils.getInstance().sendJsonByPostDefaultDialog(this, false, this, MoneyBallConstant.OrderInfo, new OrderInfoParmas(new UserReq(), orderSn), OrderInfoResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                OrderInfoResp orderInfoResp = (OrderInfoResp) resp;
                // If any level of the reply is missing, nothing on the screen is filled.
                if (orderInfoResp == null || orderInfoResp.getData() == null || orderInfoResp.getData().getMain() == null) {
                    return;
                }
                OrderInfoResp.DataBean.MainBean dataBean = orderInfoResp.getData().getMain();
                // Team logos are fetched by team id. For example, home id 57 loads SOCCER_ICON_URL
                // + "57.png".
                GlideLoadUtils.getInstance().glideLoad(MyGuessRollDetailActivity.this, Constant.SOCCER_ICON_URL + dataBean.getHome_id() + ".png", imgHomeTeam);
                GlideLoadUtils.getInstance().glideLoad(MyGuessRollDetailActivity.this, Constant.SOCCER_ICON_URL + dataBean.getAway_id() + ".png", imgAwayTeam);
                tvOpName.setText(dataBean.getOp_name());
                // Default share text, kept for every status except a win. For example, teams A and
                // B with bet "100" format the title with "A VS B" and 100. Long.valueOf needs the
                // amount as a plain integer string.
                shareModel = ShareModel.newShareModel(HciApplication.getContext().getString(R.string.orderBeInputTitle, dataBean.getHome_team() + " VS " + dataBean.getAway_team(), Long.valueOf(dataBean.getAmount_bet())), HciApplication.getContext().getString(R.string.orderBeInputContent), "", null);

                // The amounts stay strings. They are shown as text and converted with Long.valueOf
                // only where a format string needs a number.
                String status = dataBean.getStatus();
                String amount_win = dataBean.getAmount_win();
                String amount_max_win = dataBean.getAmount_max_win();
                String amount_bet = dataBean.getAmount_bet();
                tvMatchName.setText(dataBean.getLeague_name());
                tvHomeTeam.setText(dataBean.getHome_team());
                tvAwayTeam.setText(dataBean.getAway_team());
                tvMatchTime.setText(TimeUtils.getStrTimeYH1(dataBean.getEvent_start_time(), true));
                tvAmount_bet.setText(amount_bet + "金豆");
                tvBettingTime.setText(TimeUtils.getStrTimeYH1(dataBean.getBetting_time(), true));
                tvBettingScore.setText(dataBean.getBetting_score());
                tvSpName.setText(dataBean.getSp_name());
                tvOpOdds.setText(dataBean.getOp_odds());
                tvOrderSn.setText(dataBean.getOrder_sn());
                // Status chooses the icon, the bottom text and the score. "0" shows the maximum
                // possible win and "VS". "1" and "4" show the amount won and the final score, and
                // switch the share text. "3" shows the stake. Any other value is handled as a loss
                // with an empty result line.
                if (status.equals("0")) {//未开始
                    imgStatusLogo.setImageResource(R.drawable.ic_order_waiting);
                    tvWinValue.setText(HciApplication.getContext().getString(R.string.orderWin_able, Long.valueOf(amount_max_win)));
                    tvScore.setText("VS");
                } else if (status.equals("1") || status.equals("4")) {//完全赢|赢一半
                    tvDrawResult.setText(dataBean.getDraw_result());
                    imgStatusLogo.setImageResource(R.drawable.ic_order_success);
                    tvWinValue.setText(HciApplication.getContext().getString(R.string.orderSuccess, Long.valueOf(amount_win)));
                    // Overwrites the default share text so a winning order shares the amount won.
                    // For example, amount_win "250" puts 250 in the title.
                    shareModel = ShareModel.newShareModel(HciApplication.getContext().getString(R.string.orderSuccessTitle, dataBean.getHome_team() + " VS " + dataBean.getAway_team(), Long.valueOf(amount_win)), HciApplication.getContext().getString(R.string.orderSuccessContent), "", null);
                    tvScore.setText(dataBean.getHome_score() + " : " + dataBean.getAway_score());
                } else if (status.equals("3")) {//走盘
                    tvDrawResult.setText(dataBean.getDraw_result());
                    imgStatusLogo.setImageResource(R.drawable.zoupan);
                    // The stake is shown here, not amount_win. For example, bet "100" shows 100.
                    tvWinValue.setText(HciApplication.getContext().getString(R.string.order_zoupan, Long.valueOf(amount_bet)));
                    tvScore.setText("VS");
                } else {//完全输|输一半
                    tvDrawResult.setText(dataBean.getDraw_result());
                    imgStatusLogo.setImageResource(R.drawable.ic_order_failed);
                    tvScore.setText(dataBean.getHome_score() + " : " + dataBean.getAway_score());
                    tvWinValue.setText("");
                }

            }

            // Nothing is done on failure, so the layout keeps whatever it already showed.
            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    @Override
    protected void initView() {
        viewStatus = findViewById(R.id.viewStatus);
        imgStatusLogo = ((ImageView) findViewById(R.id.imgStatusLogo));
        tvWinValue = (TextView) findViewById(R.id.tvWinValue);
        imgHomeTeam = (CircleImageView) findViewById(R.id.imgHomeTeam);
        tvHomeTeam = (TextView) findViewById(R.id.tvHomeTeam);
        tvMatchName = (TextView) findViewById(R.id.tvMatchName);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvMatchTime = (TextView) findViewById(R.id.tvMatchTime);
        imgAwayTeam = ((CircleImageView) findViewById(R.id.imgAwayTeam));
        tvAwayTeam = (TextView) findViewById(R.id.tvAwayTeam);
        tvSpName = (TextView) findViewById(R.id.tvSpName);
        tvOpName = (TextView) findViewById(R.id.tvOpName);
        tvDrawResult = (TextView) findViewById(R.id.tvDrawResult);
        tvAmount_bet = (TextView) findViewById(R.id.tvAmount_bet);
        tvOpOdds = (TextView) findViewById(R.id.tvOpOdds);

        tvBettingTime = (TextView) findViewById(R.id.tvBettingTime);
        tvBettingScore = (TextView) findViewById(R.id.tvBettingScore);
        tvOrderSn = (TextView) findViewById(R.id.tvOrderSn);
        // The continue, back and share views all route to onClick.
        findViewById(R.id.tvGoOn).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvGoOn closes this screen and opens SoccerMainActivity. viewBack only closes it.
        // viewShare first asks the server for a share link.
        switch (v.getId()) {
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
     * The popup and its listener are built on the first call only. The listener is handed the
     * shareModel held at that moment, and later calls just show the same popup again, anchored at
     * the bottom centre through tvWinValue.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {
                @Override
                public void onComplete(Object response) {
                    // Only a completed share reports back, through TaskShareAsync with argument 2.
                    // Errors, cancels and the other callbacks do nothing.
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
        mSharePopupWindow.showAtLocation(tvWinValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches the share link in the background and handles the result map in onPostExecute.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {

        ShareApiAsync() {
            super(MyGuessRollDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token are read from preferences and turned into Strings. An orderSn that
            // does not parse as an int (missing or too long) fails the request like no reply.
            try {
                return ShareApi.getInstance().list(new ShareReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), Integer.valueOf(orderSn), "Match"));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            // The parent's onPostExecute runs before the result is inspected.
            super.onPostExecute(hashMap);

            // A null or empty map is treated as a network failure.
            if (hashMap == null || hashMap.size() == 0) {
                DialogUtil.newAlertDialog(MyGuessRollDetailActivity.this, Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }

            // The map's "status" flag decides success. When it is false, the server's "msg" text
            // is shown as it is.
            if (!((Boolean) hashMap.get("status"))) {
                DialogUtil.newAlertDialog(MyGuessRollDetailActivity.this, Gravity.CENTER, -1, (String) hashMap.get("msg")).show();
                return;
            }


            try {

                // A successful reply carries a nested "data" map whose "Url" becomes the share
                // link. Any cast or lookup error here is printed and no popup opens.
                HashMap<String, Object> map = (HashMap<String, Object>) hashMap.get("data");
                shareModel.setUrl((String) map.get("Url"));
                showShareWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
