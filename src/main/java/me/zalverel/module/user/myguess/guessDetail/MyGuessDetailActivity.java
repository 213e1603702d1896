/*
 * Shows the details of one guess order and lets the user share it. onCreate reads the order id
 * from the launching Intent, binds the views, and starts GuessOrderDetailsAsync. That task fetches
 * the order in the background and fills the screen according to orderStatus; it also builds
 * shareModel. A tap on the share view runs ShareApiAsync, which sets the share URL on that model
 * and opens SharePopupWindow; a completed share then starts TaskShareAsync.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.L;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;

import org.json.JSONObject;

public class MyGuessDetailActivity extends BaseActivity implements View.OnClickListener {

    private boolean isBetInput = false;
    /**
     * Set from the "id" extra, and -1 when the Intent has none; it is sent in both the details
     * request and the share request.
     */
    private int orderId;
    private View viewShare;
    private View viewStatus;
    private ImageView imgStatusLogo;
    private TextView textWinValue;
    private ImageView imgHostTeam;
    private ImageView imgGuestTeam;
    private TextView textHostTeam;
    private TextView textGuestTeam;
    private TextView textMatchName;
    private TextView textScore;
    private TextView textMatchTime;
    private TextView textGuessType;
    private TextView textGuess;
    private TextView textMatchResult;
    private TextView textBetInputGold;
    private TextView textMulti;
    private TextView textGuessTime;
    private TextView textGuessOrderSn;
    /**
     * Created on the first successful share response and reused for every later share.
     */
    private SharePopupWindow mSharePopupWindow;
    /**
     * Null until the details response is parsed; it is then replaced by a model whose title and
     * content match the order status.
     */
    private ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_detail);
        // Falls back to -1 when the launcher did not put an "id" extra.
        orderId = getIntent().getIntExtra("id", -1);
        isBetInput = getIntent().getBooleanExtra("isBetInput", false);
        initView();
        initData();
        setNavigationBarStatusBarTranslucent(this);
    }

    @Override
    protected void initView() {
        viewShare = findViewById(R.id.viewShare);
        viewStatus = findViewById(R.id.viewStatus);
        // The listener removes itself on its first call, so the negative margin is set once, after
        // the first layout pass, rather than on every later layout.
        viewStatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewStatus.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Pull the status view up under the translucent status bar
                ((LinearLayout.LayoutParams) viewStatus.getLayoutParams()).topMargin
                        = -StatusBarUtil.getStatusBarHeight(HciApplication.getContext());
            }
        });
        imgStatusLogo = (ImageView) findViewById(R.id.imgStatusLogo);
        textWinValue = (TextView) findViewById(R.id.textWinValue);
        imgHostTeam = (ImageView) findViewById(R.id.imgHostTeam);
        imgGuestTeam = (ImageView) findViewById(R.id.imgGuestTeam);
        textHostTeam = (TextView) findViewById(R.id.textHostTeam);
        textGuestTeam = (TextView) findViewById(R.id.textGuestTeam);
        textMatchName = (TextView) findViewById(R.id.textMatchName);
        textScore = (TextView) findViewById(R.id.textScore);
        textMatchTime = (TextView) findViewById(R.id.textMatchTime);
        textGuessType = (TextView) findViewById(R.id.textGuessType);
        textGuess = (TextView) findViewById(R.id.textGuess);
        textMatchResult = (TextView) findViewById(R.id.textMatchResult);
        textBetInputGold = (TextView) findViewById(R.id.textBetInputGold);
        textMulti = (TextView) findViewById(R.id.textMulti);
        textGuessTime = (TextView) findViewById(R.id.textGuessTime);
        textGuessOrderSn = (TextView) findViewById(R.id.textGuessOrderSn);

        // The share entry is shown for every order status, before any data arrives, so a tap can
        // come before the details task has finished.
        viewShare.setVisibility(View.VISIBLE);

        findViewById(R.id.viewBack).setOnClickListener(this);
        findViewById(R.id.textGoOn).setOnClickListener(this);
        viewShare.setOnClickListener(this);
    }

    public void initData() {
        // The order id is read in onCreate before this call, so the request always carries the id
        // from the Intent or -1.
        new GuessOrderDetailsAsync(this, new OrderDetailReq(orderId)).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewShare: {
                new ShareApiAsync().execute();
                break;
            }
            case R.id.textGoOn: {
                // Finishing here means Back from the soccer screen does not return to this order.
                startActivity(new Intent(MyGuessDetailActivity.this, SoccerMainActivity.class));
                finish();
                break;
            }
            case R.id.viewBack: {
                finish();
                break;
            }
        }
    }


    class GuessOrderDetailsAsync extends ApiBaseAsyncTask {
        private OrderDetailReq orderDetailReq;

        public GuessOrderDetailsAsync(Context mContext, OrderDetailReq orderDetailReq) {
            super(mContext, -1, true);
            this.orderDetailReq = orderDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return GuessOrder.getInstance().getOrderDetails(orderDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            // Logs the whole response as JSON, or the word "null" when nothing came back.
            L.e("zq", response == null ? "null" : new JSONObject(response).toString());
            // A null or empty map is treated as a network failure and shown as the generic network
            // error prompt.
            if (response == null || response.size() == 0) {
                showAlertDialog(HciApplication.getContext().getString(R.string.networkErrorPrompt));
                return;
            }
            // On a false status the server's "msg" text is shown and no views are touched.
            if (!(boolean) response.get("status")) {
                showAlertDialog((String) response.get("msg"));
                return;
            }
            // Any missing key or wrong type in the block below is caught and printed; views set
            // before the failing line keep their new values, and the rest keep their layout
            // defaults.
            try {
                HashMap data = (HashMap) response.get("data");
                // String concatenation turns the number into text, so a missing value shows as
                // "null" rather than throwing.
                String winGold = data.get("guessWinGoldBeans") + "";
                String homeTeamName = (String) data.get("homeTeamName");
                String homeTeamIcon = (String)data.get("homeTeamIcon");
                String awayTeamName = (String) data.get("awayTeamName");
                String awayTeamIcon = (String)data.get("awayTeamIcon");
                String score;
                // A ready-made "score" string wins; otherwise it is built from the two integer
                // scores, e.g. 2 and 1 give "2 : 1".
                if(data.containsKey("score")){
                    score = (String) data.get("score");
                }else{
                    int homeTeamScore = (int)data.get("homeTeamScore");
                    int awayTeamScore = (int)data.get("awayTeamScore");
                    score = homeTeamScore + " : " + awayTeamScore;
                }
                String leagueName = (String) data.get("leagueName");
                String guessRoundName = (String) data.get("guessRoundName");
                String itemName = (String) data.get("itemName");
                String winItemName = (String) data.get("winItemName");
                String guessGoldBeans = data.get("guessGoldBeans") + "";
                double guessOdds = (double) data.get("guessOdds");
                // Whole odds drop their decimals, so 2.0 is shown as "2"; other values such as
                // 1.85 go through NumberUtil.getNumDecimal with 2 places.
                int wholeOdds = (int) guessOdds;
                String oddsText = wholeOdds == guessOdds ? wholeOdds + "" : NumberUtil.getNumDecimal(guessOdds, 2);
                String guessTime = (String) data.get("guessTime");
                String gameBeginTime = (String) data.get("gameBeginTime");
                String orderSn = (String) data.get("orderSn");
                int orderStatus = (int) data.get("orderStatus");
                // Title is filled with "Home VS Away" and the stake in gold beans; a status of 1
                // overwrites both title and content below.
                String title = getString(R.string.orderBeInputTitle, (homeTeamName + " VS " + awayTeamName), guessGoldBeans);
                String content = getString(R.string.orderBeInputContent);
                // The share model starts with an empty URL. ShareApiAsync fills it in before the
                // popup opens, so sharing needs the details to have loaded first.
                shareModel = ShareModel.newShareModel(title, content, "",null);
                // Status 0 is an unsettled order: it shows the possible winnings and "VS" in place
                // of a score.
                if (orderStatus == 0) {
                    imgStatusLogo.setImageResource(R.drawable.ic_order_waiting);
                    textWinValue.setText(HciApplication.getContext().getString(R.string.orderWin_able, winGold));
                    textScore.setText("VS");
                } else if (orderStatus == 1) {
                    imgStatusLogo.setImageResource(R.drawable.ic_order_success);
                    textWinValue.setText(HciApplication.getContext().getString(R.string.orderSuccess, winGold));
                    textScore.setText(score);
                    title = getString(R.string.orderSuccessTitle, (homeTeamName + " VS " + awayTeamName), guessGoldBeans);
                    content = getString(R.string.orderSuccessContent);
                    shareModel = ShareModel.newShareModel(title, content, "",null);
                    viewShare.setVisibility(View.VISIBLE);
                } else if(orderStatus == 3){
                    imgStatusLogo.setImageResource(R.drawable.zoupan);
                    textWinValue.setText(HciApplication.getContext().getString(R.string.order_zoupan, guessGoldBeans));
                    if(TextUtils.isEmpty(score)){
                        textScore.setText("VS");
                    }else{
                        textScore.setText(score);
                    }
                } else {
                    imgStatusLogo.setImageResource(R.drawable.ic_order_failed);
                    textWinValue.setText("");
                    textScore.setText(score);
                }
                // Team icons load through GlideLoadUtils with this activity as the context.
                GlideLoadUtils.getInstance().glideLoad(MyGuessDetailActivity.this, homeTeamIcon, imgHostTeam);
                GlideLoadUtils.getInstance().glideLoad(MyGuessDetailActivity.this, awayTeamIcon, imgGuestTeam);
                textHostTeam.setText(homeTeamName);
                textGuestTeam.setText(awayTeamName);
                textMatchName.setText(leagueName);
                textMatchTime.setText(gameBeginTime);
                textGuessType.setText(guessRoundName);
                // The chosen item is followed by its odds in brackets, e.g. "Home win(1.85)".
                textGuess.setText(itemName + "(" + oddsText + ")");
                // Shows "--" while the server gives no winning item.
                textMatchResult.setText(TextUtils.isEmpty(winItemName) ? "--" : winItemName);
                textBetInputGold.setText(HciApplication.getContext().getString(R.string.orderGoldBeanCount, guessGoldBeans));
                // The same odds text is used for the multiplier as in the guess line above.
                textMulti.setText(oddsText);
                textGuessTime.setText(guessTime);
                textGuessOrderSn.setText(orderSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs shareModel to hold a URL; only ShareApiAsync calls this, and only after it has set
     * one.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            // The listener receives the shareModel held at the first share; later shares reuse
            // this popup and listener and do not rebuild them.
            mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {

                @Override
                public void sharePrepare(int platform) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object response) {
                    // Only a completed share starts a follow-up request; prepare, start, cancel
                    // and error do nothing.
                    new TaskShareAsync(2).execute();
                }

                @Override
                public void onError(int errorType, String errorMsg) {

                }
            });
        }
        // Anchored to textWinValue only to reach this window; the popup sits at the bottom centre
        // with no offset.
        mSharePopupWindow.showAtLocation(textWinValue, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Used for network, server and parse-free error messages from both tasks.
     */
    private void showAlertDialog(String message) {
        DialogUtil.newAlertDialog(this, Gravity.CENTER, -1, message).show();
    }

    class ShareApiAsync extends ApiBaseAsyncTask {

        ShareApiAsync() {
            super(MyGuessDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token come from stored preferences with "" as the default; concatenating ""
            // turns them into strings before they are sent with the order id and the "Match" tag.
            return ShareApi.getInstance().list(new ShareReq(
                    SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "",
                    orderId, "Match"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // As in the details task, a null or empty map counts as a network failure.
            if (stringObjectHashMap == null || stringObjectHashMap.size() == 0) {
                showAlertDialog(HciApplication.getContext().getString(R.string.networkErrorPrompt));
                return;
            }
            // A false status shows the server message, and the popup is not opened.
            if (!(boolean) stringObjectHashMap.get("status")) {
                showAlertDialog((String) stringObjectHashMap.get("msg"));
                return;
            }
            try {
                HashMap data = (HashMap) stringObjectHashMap.get("data");
                // The URL key is "Url" with a capital U; the popup opens only after the URL has
                // been set here, so a failed response never shows it.
                shareModel.setUrl((String) data.get("Url"));
                showShareWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
