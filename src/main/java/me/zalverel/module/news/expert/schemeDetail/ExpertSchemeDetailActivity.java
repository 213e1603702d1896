/*
 * Shows one expert betting scheme, chosen by the "articleId" intent extra, and lets the user
 * follow the expert, buy a locked scheme with diamonds, place a gold-bean bet on the expert's
 * pick, open the match detail and share. getData starts a wallet refresh and
 * ExpertSchemeDetailTask, which parses the reply into the data field and into the bet fields
 * (competitionId, parentCode, itemCode, itemId, odds) that bet and updateGold read later. Each
 * network call runs in an inner AsyncTask whose onPostExecute updates views on the UI thread. The
 * activity is an EventBus subscriber from onCreate to onDestroy: it reloads when a follow changes
 * and refreshes the bet label after login, and it posts events with codes 6 and 7 for bet failures
 * and match detail.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.Expert;
import me.zalverel.api.GuessOrder;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.resp.ExpertSchemeDetailResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.news.expert.schemeDetail.adapter.ExpertSchemeInfoAdapter;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.pop.ExpertSchemeWindow;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.T;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：专家方案详情
 */
public class ExpertSchemeDetailActivity extends BaseActivity implements View.OnClickListener, ExpertSchemeWindow.UpdateGoldListener {
    private TextView tvArticleTitle;
    private TextView tvLastUpdateTime;
    private CircleImageView imgThumbnail;
    private TextView tvName;
    private TextView tvProfession;
    private TextView tvAttention;
    private TextView tvWeekend;
    private TextView tvLeagueType;
    private TextView tvLeagueName;
    private TextView tvCompetitionTime;
    private TextView tvState;
    private CircleImageView imgHomeTeamIcon;
    private TextView tvHomeTeam;
    private CircleImageView imgAwayTeamIcon;
    private TextView tvAwayTeam;
    private TextView tvCondition;
    private RecyclerView rvSchemeInfo;
    /**
     * Starts empty so initAdapter always has a list to hand the adapter; the real options arrive
     * later through schemeInfoAdapter.setDatas.
     */
    private List<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> mDatas;
    private ExpertSchemeInfoAdapter schemeInfoAdapter;
    private View llMatch;
    private View llJindou;
    private TextView tvJindou1;
    private ImageView img;
    /**
     * Created on the first tap of the gold-bean selector and reused afterwards, so its listeners
     * are attached only once.
     */
    private ExpertSchemeWindow expertSchemeWindow;
    /**
     * Stake in gold beans for the next bet. It starts at 1000, the same amount setBet uses as its
     * threshold and ExpertSchemeDetailTask uses for the first payout preview, and only updateGold
     * changes it.
     */
    private int goldValue = 1000;
    private TextView tvBet;
    private TextView tvItemOddsVal;
    private TextView tvJindou2;
    private ImageView ivRight;
    /**
     * This field and the four below are set only by ExpertSchemeDetailTask, from the first info
     * entry and its first follow-odds entry. They stay 0 or null until the scheme loads unlocked
     * with odds.
     */
    private int competitionId;
    private String parentCode;
    private String itemCode;
    private String itemId;
    private String odds;
    /**
     * Rebuilt by ShareApiAsync on each share; its URL is filled in only after the share request
     * succeeds.
     */
    private ShareModel shareModel;
    private TextView tvRecommandReason;
    /**
     * Last parsed detail reply. It is null until the first successful load, so the click handlers
     * check it before reading it.
     */
    private ExpertSchemeDetailResp.DataBean data;
    /**
     * Cached copy of the stored balance, read again from preferences before each use.
     */
    private int goldBeans;
    private SharedPreferencesHelper preferences;
    private int articleId;
    private View viewShare;
    private View llBuy;
    private View llBuyHint;
    private TextView tvPrice;
    /**
     * Passed to TaskShareAsync after a completed share. It is separate from the String field of
     * the same name in ShareApiAsync.
     */
    private int shareType = 1;
    private SharePopupWindow mSharePopupWindow;
    /**
     * Given to the login screen only by the buy button. onActivityResult reloads the detail only
     * when this code comes back, so the purchase state matches the new login.
     */
    private final int requestCode = 13074;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_scheme_detail);
        mDatas = new ArrayList<>();

        Intent intent = getIntent();
        // A missing extra gives 0, and that 0 is sent as-is in SchemeDetailReq.
        articleId = intent.getIntExtra("articleId", 0);

        // EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Has to be set before initView, because initView ends with setBet, which reads it.
        preferences = SharedPreferencesHelper.getInstance();
        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The follow and bet handlers pass 0 to the login screen, so returning from those does not
        // reload here.
        if (requestCode == this.requestCode) {
            getData();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        View viewBack = findViewById(R.id.img_back);
        viewBack.setOnClickListener(this);

        View viewMatchDetail = findViewById(R.id.ll_matchDetail);
        viewMatchDetail.setOnClickListener(this);

        viewShare = findViewById(R.id.viewShare);
        // The shared title bar's share entry is turned on for this screen.
        viewShare.setVisibility(View.VISIBLE);
        viewShare.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_expertPlanDetails);
        tvArticleTitle = (TextView) findViewById(R.id.tv_articleTitle);
        tvLastUpdateTime = (TextView) findViewById(R.id.tv_lastUpdateTime);
        imgThumbnail = (CircleImageView) findViewById(R.id.img_thumbnail);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvAttention.setOnClickListener(this);
        tvWeekend = (TextView) findViewById(R.id.tv_weekend);
        tvLeagueType = (TextView) findViewById(R.id.tv_leagueType);
        tvLeagueName = (TextView) findViewById(R.id.tv_leagueName);
        tvCompetitionTime = (TextView) findViewById(R.id.tv_competitionTime);
        tvState = (TextView) findViewById(R.id.tv_state);
        imgHomeTeamIcon = (CircleImageView) findViewById(R.id.img_homeTeamIcon);
        tvHomeTeam = (TextView) findViewById(R.id.tv_homeTeam);
        imgAwayTeamIcon = (CircleImageView) findViewById(R.id.img_awayTeamIcon);
        tvAwayTeam = (TextView) findViewById(R.id.tv_awayTeam);
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        rvSchemeInfo = (RecyclerView) findViewById(R.id.rv_schemeInfo);

        llMatch = findViewById(R.id.ll_match);
        llJindou = findViewById(R.id.ll_jindou);
        llJindou.setOnClickListener(this);
        tvJindou1 = (TextView) findViewById(R.id.tv_jindou1);
        img = (ImageView) findViewById(R.id.img);
        tvBet = (TextView) findViewById(R.id.tv_bet);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvBet.setOnClickListener(this);
        tvItemOddsVal = (TextView) findViewById(R.id.tv_itemOddsVal);
        tvJindou2 = (TextView) findViewById(R.id.tv_jindou2);

        tvRecommandReason = (TextView) findViewById(R.id.tv_recommandReason);

        llBuy = findViewById(R.id.llBuy);
        llBuyHint = findViewById(R.id.llBuyHint);

        tvPrice = (TextView) findViewById(R.id.tvPrice);

        View tvBuy = findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);

        // Labels the bet button from stored state before any network reply arrives.
        setBet();
    }

    /**
     * Picks one of three labels. Either uid or token empty gives not logged in; otherwise a
     * balance under 1000 gives not enough beans, else bet. Example: uid and token set with 800
     * beans gives no_jindou. The casts assume the stored values are an Integer and Strings.
     */
    private void setBet() {
        goldBeans = (int) preferences.getData("goldBeans", 0);
        String uid = (String) preferences.getData("uid", "");
        String token = (String) preferences.getData("token", "");
        if (uid.equals("") || token.equals("")) {
            tvBet.setText(R.string.no_login);
        } else {
            if (goldBeans < 1000) {
                tvBet.setText(R.string.no_jindou);
            } else {
                tvBet.setText(R.string.bet);
            }
        }
    }

    /**
     * One column per option, so all options sit in a single row. It is called on each load and
     * creates a new adapter each time.
     */
    private void initAdapter(int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        rvSchemeInfo.setLayoutManager(gridLayoutManager);
        schemeInfoAdapter = new ExpertSchemeInfoAdapter(this, mDatas, R.layout.expert_scheme_info_item);
        rvSchemeInfo.setAdapter(schemeInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tv_bet://投注
                bet();
                break;

            case R.id.ll_jindou:
                showGoldList();
                break;

            case R.id.ll_matchDetail:
                // data is null before the first successful load, so the tap does nothing then.
                if (data != null) {

                    List<ExpertSchemeDetailResp.DataBean.InfoBean> info = data.getInfo();
                    // Reads the first info entry, the same one ExpertSchemeDetailTask displays.
                    ExpertSchemeDetailResp.DataBean.InfoBean infoBean = info.get(0);
                    ExpertSchemeDetailResp.DataBean.InfoBean.CompetitionInfoBean competitionInfo = infoBean.getCompetitionInfo();

                    try {
                        String leagueName = competitionInfo.getLeagueName();
                        String competitionTime = competitionInfo.getCompetitionTime();
                        // The scores are sent as empty strings, and the state and competitionId
                        // are sent as strings.
                        String homeScore = "";
                        String awayScore = "";
                        String homeTeam = competitionInfo.getHomeTeam();
                        String homeTeamIcon = competitionInfo.getHomeTeamIcon();
                        String awayTeam = competitionInfo.getAwayTeam();
                        String awayTeamIcon = competitionInfo.getAwayTeamIcon();
                        int competitionId = infoBean.getCompetitionId();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("leagueName", leagueName);
                        jsonObject.put("openTime", competitionTime);
                        jsonObject.put("status", "" + competitionInfo.getState());
                        jsonObject.put("homeName", homeTeam);
                        jsonObject.put("homeLogo", homeTeamIcon);
                        jsonObject.put("awayName", awayTeam);
                        jsonObject.put("awayLogo", awayTeamIcon);
                        jsonObject.put("competitionId", "" + competitionId);
                        jsonObject.put("homeScore", "" + homeScore);
                        jsonObject.put("awayScore", "" + awayScore);

                        // The JSON payload travels on event code 7. This activity also receives
                        // the event through loginSuccessEvent, which ignores it.
                        EventBus.getDefault().post(new MessageFragmentEvent(7, jsonObject));//比赛详情
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.tvBuy:
                // A true result ends handling here. Passing requestCode makes onActivityResult
                // reload after login, so an already-bought scheme shows unlocked.
                if (LoginUtil.showLoginWindowActivity(this, requestCode)) {
                    return;
                } else {
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                    // Only the confirm button starts the purchase; both buttons close the dialog.
                    builder.setContent("确定购买该方案？")
                            .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ExpertarticleTask sends the purchase for this articleId and
                                    // reloads the detail when it succeeds.
                                    new ExpertarticleTask(ExpertSchemeDetailActivity.this, R.string.load_pay, true)
                                            .execute(new ExpertarticleReq(articleId));
                                    builder.dismiss();
                                }
                            })
                            .setCancelButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            }).show();
                }
                break;

            case R.id.tv_attention:
                // Request code 0 means returning from login does not trigger the reload in
                // onActivityResult.
                if (LoginUtil.showLoginWindowActivity(this, 0)) {
                    return;
                } else if (data != null) {
                    ExpertSchemeDetailResp.DataBean.ExpertInfoBean expertInfo = data.getExpertInfo();
                    // Sends the opposite of the current state: 0 when already a fan, 1 otherwise.
                    // The same value goes to the task as status, so its label matches the request.
                    if (expertInfo.isIsFans()) {
                        new ExpertAttentionTask(this, R.string.in_operation, false, 0)
                                .execute(new ExpertAttentionReq(expertInfo.getExpertId(), 0));
                    } else {
                        new ExpertAttentionTask(this, R.string.in_operation, false, 1)
                                .execute(new ExpertAttentionReq(expertInfo.getExpertId(), 1));
                    }
                }
                break;

            case R.id.viewShare:
                // Sharing needs the expert id from data.
                if (data != null) {
                    share();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Two independent requests whose replies may arrive in either order. The wallet task shows no
     * progress and the detail task does.
     */
    private void getData() {
        new WalletAsyncTask(this, false).execute(new UserReq());
        new ExpertSchemeDetailTask(this, R.string.load_pay, true).execute(new SchemeDetailReq(articleId));
    }

    /**
     * The share request uses the expert's id, not the article id.
     */
    private void share() {
        new ShareApiAsync(data.getExpertInfo().getExpertId()).execute();
    }

    private void showShareWindow() {
        // The popup and its listener are built once and reused on later shares.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(ExpertSchemeDetailActivity.this, 3, new ThirdUIListener(shareModel) {
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int error, String errorMessage) {

                }

                @Override
                public void onComplete(Object object) {
                    // Only a completed share is reported, through TaskShareAsync with shareType 1.
                    // Cancel, error, start and progress do nothing.
                    new TaskShareAsync(shareType).execute();
                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int progress) {

                }
            });
        }

        // Shown at the bottom centre of the window, anchored on the share view.
        mSharePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the share title and text, then asks ShareApi for a link for type "Expert" and the
     * expert id; a successful reply opens the share popup.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        private int shareId;
        private String shareType;
        /**
         * Set when building the model fails; onPostExecute then shows nothing at all.
         */
        boolean dataException = false;

        ShareApiAsync(int shareId) {
            super(ExpertSchemeDetailActivity.this, R.string.share_init, true, false);
            this.shareId = shareId;
            shareType = "Expert";
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            try {
                // The text comes from string resources through the application context.
                String title = HciApplication.getContext().getString(R.string.expertShareTitle);
                String description = HciApplication.getContext().getString(R.string.expertShareContent);
                shareModel = ShareModel.newShareModel(title, description, null, null);
            } catch (Exception e) {
                dataException = true;
                return null;
            }
            return ShareApi.getInstance().list(new ShareReq(shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> m) {
            super.onPostExecute(m);
            if (dataException) {
                return;
            }
            // A null reply shows the network-error dialog, status false shows the server's "msg",
            // and otherwise the "Url" from the data map completes the model before the popup
            // opens.
            if (m == null) {
                DialogUtil.newAlertDialog(ExpertSchemeDetailActivity.this, Gravity.CENTER, DialogInterface.BUTTON_POSITIVE,
                        HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
            } else if (!(Boolean) m.get("status")) {
                DialogUtil.newAlertDialog(ExpertSchemeDetailActivity.this, Gravity.CENTER, DialogInterface.BUTTON_POSITIVE,
                        (String) m.get("msg")).show();
            } else {
                HashMap<String, String> data = (HashMap<String, String>) m.get("data");
                shareModel.setUrl(data.get("Url"));
                showShareWindow();
            }
        }
    }

    private void bet() {
        // Request code 0 is passed, so no reload follows login.
        if (LoginUtil.showLoginWindowActivity(this, 0))
            return;

        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        // Reads the balance again, since it may have changed since the label was set.
        goldBeans = (int) preferences.getData("goldBeans", 0);
        // Example: a stake of 2000 with 1500 stored opens the page for event 18 instead of
        // betting. A stake equal to the balance is allowed.
        if (goldValue > goldBeans) {
            PageUtil.openActivity(ExpertSchemeDetailActivity.this, 0, new MessageFragmentEvent(18), true);
        } else {
            // Disabled until AddGuessOrder's onPostExecute re-enables it, so a second tap cannot
            // place a duplicate order while one is in flight.
            tvBet.setEnabled(false);
            // parentCode goes in as the round parameter, and the itemId string is parsed to a
            // long.
            new AddGuessOrder(this, competitionId, parentCode, itemCode, Long.parseLong(itemId), goldValue).execute();
        }
    }

    private void showGoldList() {
        // The arrow rotates down on opening and back up in the dismiss listener.
        img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_icon_down));
        if (expertSchemeWindow == null) {
            expertSchemeWindow = new ExpertSchemeWindow(ExpertSchemeDetailActivity.this);
            expertSchemeWindow.setUpdateGoldListener(this);
            expertSchemeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    img.startAnimation(AnimationUtils.loadAnimation(ExpertSchemeDetailActivity.this, R.anim.rotate_icon_up));
                }
            });
        }

        // Not shown again while already open.
        if (!expertSchemeWindow.isShowing()) {
            int[] location = new int[2];
            // Positions the popup above the selector. Example: llJindou at y=1200 with height
            // 100px, and 4dp at density 2 being 8px, gives y = 1200 − 400 − 8 = 792.
            llJindou.getLocationInWindow(location);
            expertSchemeWindow.showAtLocation(tvArticleTitle, Gravity.START | Gravity.TOP, location[0],
                    location[1] - llJindou.getHeight() * 4 - DisplayUtil.dp2Px(this, 4));
        }
    }

    @Override
    public void updateGold(int gold) {
        // Called by ExpertSchemeWindow with the chosen stake.
        goldValue = gold;
        tvJindou1.setText(gold + "金豆");
        // Payout preview: stake times odds, e.g. 500 × "2.10" = 1050, formatted by NumberUtil to
        // two decimals. odds must already be loaded.
        tvJindou2.setText(NumberUtil.getNumDecimal(gold * Double.valueOf(odds), 2));
        goldBeans = (int) SharedPreferencesHelper.getInstance().getData("goldBeans", 0);
        // Relabels the button now that the balance has been read again.
        setBet();
    }

    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event) {
        // This activity's own ExpertAttentionTask posts this event, so each follow toggle here
        // also reloads the whole detail.
        getData();
    }

    @Subscribe
    public void loginSuccessEvent(MessageFragmentEvent event) {
        // Every MessageFragmentEvent reaches this method, including the codes 6 and 7 this
        // activity posts. Only code 23 refreshes the wallet and the bet label.
        if (event.event == 23) {
            new WalletAsyncTask(this, false).execute(new UserReq());
            setBet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class ExpertAttentionTask extends BaseAsyncTask<ExpertAttentionReq> {
        /**
         * The follow state being requested: 0 to unfollow, 1 to follow.
         */
        private int status;

        public ExpertAttentionTask(Context context, @StringRes int messageId, boolean showProgress, int status) {
            super(context, messageId, showProgress);
            this.status = status;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertAttentionReq... params) {
            try {
                // Every request waits 250 ms on the background thread before it is sent.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attention(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // The label changes only on a non-null reply with status true; otherwise the label
            // stays as it was.
            if (hashMap != null && (boolean) hashMap.get("status")) {
                if (status == 0) {
                    tvAttention.setText("+ 关注");
                } else {
                    tvAttention.setText("已关注");
                }
                // Lets other subscribers, and this activity through expertAttentionRefresh, react
                // to the change.
                EventBus.getDefault().post(new ExpertAttentionEvent());
            }
        }
    }

    class ExpertSchemeDetailTask extends BaseAsyncTask<SchemeDetailReq> {

        public ExpertSchemeDetailTask(Context context, @StringRes int messageId, boolean showProgress) {
            super(context, messageId, showProgress);
        }

        @Override
        protected HashMap<String, Object> doInBackground(SchemeDetailReq... params) {
            return Expert.getInstance().scheme(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            if (hashMap == null) {
                return;
            }

            try {
                // The reply map is turned into a JSON string so that Gson can parse it into the
                // typed response bean.
                JSONObject jsonObject = new JSONObject(hashMap);
                String jsonString = jsonObject.toString();
                Gson gson = new Gson();
                ExpertSchemeDetailResp expertSchemeDetailResp = gson.fromJson(jsonString, ExpertSchemeDetailResp.class);
                // Replaced on every load, so the click handlers always see the latest reply.
                data = expertSchemeDetailResp.getData();
                ExpertSchemeDetailResp.DataBean.ExpertInfoBean expertInfo = data.getExpertInfo();
                tvArticleTitle.setText("投注单: " + data.getArticleTitle());
                tvLastUpdateTime.setText(data.getLastUpdateTime());
                Glide.with(ExpertSchemeDetailActivity.this).load(expertInfo.getThumbnail()).into(imgThumbnail);
                tvName.setText(expertInfo.getName());
                tvProfession.setText(expertInfo.getProfession());
                if (expertInfo.isIsFans()) {
                    tvAttention.setText("已关注");
                } else {
                    tvAttention.setText("+ 关注");
                }

                List<ExpertSchemeDetailResp.DataBean.InfoBean> info = data.getInfo();
                // With no info entries, the match, options, odds and buy areas keep their earlier
                // state, but the recommend reason is still processed.
                if (null != info && info.size() > 0) {
                    ExpertSchemeDetailResp.DataBean.InfoBean infoBean = info.get(0);
                    competitionId = infoBean.getCompetitionId();
                    ExpertSchemeDetailResp.DataBean.InfoBean.CompetitionInfoBean competitionInfo = infoBean.getCompetitionInfo();
                    tvWeekend.setText(competitionInfo.getWeekend());
                    tvLeagueType.setText(competitionInfo.getLeagueType());
                    tvLeagueName.setText(competitionInfo.getLeagueName());
                    tvCompetitionTime.setText(competitionInfo.getCompetitionTime());
                    tvState.setText(competitionInfo.getState());
                    Glide.with(ExpertSchemeDetailActivity.this).load(competitionInfo.getHomeTeamIcon()).into(imgHomeTeamIcon);
                    tvHomeTeam.setText(competitionInfo.getHomeTeam());
                    Glide.with(ExpertSchemeDetailActivity.this).load(competitionInfo.getAwayTeamIcon()).into(imgAwayTeamIcon);
                    tvAwayTeam.setText(competitionInfo.getAwayTeam());
                    // form and total are joined with no separator.
                    tvCondition.setText(infoBean.getCondition().getForm() + infoBean.getCondition().getTotal());

                    List<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> schemeInfo = infoBean.getSchemeInfo();
                    if (null != schemeInfo) {
                        // The column count equals the number of options.
                        initAdapter(schemeInfo.size());
                        // The marker shows only when the scheme is over. It switches to the right
                        // drawable if any option is both the real result and the expert's option;
                        // otherwise it keeps the layout's image.
                        if (data.isIsOver()) {
                            ivRight.setVisibility(View.VISIBLE);
                            for (int i = 0; i < schemeInfo.size(); i++) {
                                if (schemeInfo.get(i).isRealResult() && schemeInfo.get(i).isExpertOption()) {
                                    ivRight.setImageResource(R.drawable.right);
                                }
                            }
                        } else {
                            ivRight.setVisibility(View.GONE);
                        }
                        schemeInfoAdapter.setDatas(schemeInfo);
                    }

                    //判断用户是否购买方案
                    if (data.isIsBuy() || data.isIsOver() || data.isPrivilege() || data.getPrice() == 0) {
                        // Content unlocks if any one of bought, over, privilege or a price of 0
                        // holds. Example: a free scheme shows even when it was never bought.
                        tvRecommandReason.setVisibility(View.VISIBLE);
                        llBuy.setVisibility(View.GONE);
                        llBuyHint.setVisibility(View.GONE);

                        List<ExpertSchemeDetailResp.DataBean.InfoBean.FollowSchemeOddsBean> followSchemeOdds = infoBean.getFollowSchemeOdds();
                        // The first follow-odds entry supplies the bet fields. Without one,
                        // llMatch keeps its earlier visibility and the bet fields stay unset.
                        if (null != followSchemeOdds && followSchemeOdds.size() > 0) {
                            ExpertSchemeDetailResp.DataBean.InfoBean.FollowSchemeOddsBean followSchemeOddsBean = followSchemeOdds.get(0);
                            odds = followSchemeOddsBean.getOdds();
                            parentCode = followSchemeOddsBean.getParentCode();
                            itemCode = followSchemeOddsBean.getItemCode();
                            itemId = followSchemeOddsBean.getItemId();

                            tvItemOddsVal.setText("@" + odds);
                            double tempOdds = Double.valueOf(followSchemeOdds.get(0).getOdds());
                            // Preview for the default stake of 1000, e.g. odds 1.85 gives 1850,
                            // formatted to two decimals.
                            tvJindou2.setText(NumberUtil.getNumDecimal(1000 * tempOdds, 2));
                            llMatch.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Locked: the reason is hidden and the price in diamonds is shown with the
                        // buy controls.
                        tvRecommandReason.setVisibility(View.GONE);
                        llBuy.setVisibility(View.VISIBLE);
                        llBuyHint.setVisibility(View.VISIBLE);

                        tvPrice.setText("需支付：" + data.getPrice() + "钻石");
                    }
                }

                // Opening p tags are removed and closing ones become line breaks before rendering.
                // Example: "<p>A</p><p class='x'>B</p>" becomes "A<br />B<br />". Each matched tag
                // text is removed everywhere it occurs.
                String recommandReason = data.getRecommandReason();
                String pp = "<p(.*?)>";
                Pattern p = Pattern.compile(pp);
                // A null reason throws here, and the catch below skips the rest, including setBet.
                Matcher m = p.matcher(recommandReason);
                while (m.find()) {
                    String s = m.group(0);
                    recommandReason = recommandReason.replace(s, "");
                }
                recommandReason = recommandReason.replace("</p>", "<br />");

                tvRecommandReason.setText(Html.fromHtml(recommandReason));
                setBet();
            } catch (Exception e) {
                // Any failure is only logged, and views already filled keep their new values.
                L.e(e.toString());
                e.printStackTrace();
            }
        }
    }

    class AddGuessOrder extends ApiBaseAsyncTask {
        private String guessRoundcolor;
        private String itemCode;
        private long itemId;
        private int guessGoldBeans;
        private long competitionId;

        /**
         * Stake and ids are taken at tap time, so a later change to the bet fields does not affect
         * an order in flight.
         */
        public AddGuessOrder(Context context, long competitionId, String guessRoundcolor, String itemCode, long itemId, int guessGoldBeans) {
            super(context, R.string.betInputUploadStr, false, false);
            this.competitionId = competitionId;
            this.guessRoundcolor = guessRoundcolor;
            this.itemCode = itemCode;
            this.itemId = itemId;
            this.guessGoldBeans = guessGoldBeans;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Prefixing with "" turns the stored values into Strings.
            String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
            String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
            // The stake is widened to a long by parsing its decimal text.
            GuessOrderAddReq guessOrderAddReq = new GuessOrderAddReq(uid, token, competitionId, guessRoundcolor,
                    itemCode, itemId, Long.parseLong("" + guessGoldBeans));
            return GuessOrder.getInstance().addGuessOrder(guessOrderAddReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> m) {
            super.onPostExecute(m);
            try {
                // A null or empty reply posts event code 6 with id −1 and isSuccess false, then
                // re-enables the button itself because it returns early.
                if (m == null || m.size() == 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", -1);
                    obj.put("isSuccess", false);
                    EventBus.getDefault().post(new MessageFragmentEvent(6, obj));
                    tvBet.setEnabled(true);
                    return;
                }
                JSONObject obj = new JSONObject();
                // The order id comes from the reply's "data".
                obj.put("id", m.get("data"));
                if (m.containsKey("status") && ((boolean) m.get("status"))) {
                    obj.put("isSuccess", true);
                    // The order id is cast to int to fetch the details for the result dialog.
                    getOrderDetails((int) m.get("data"));
                    SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
                    int goldBeans = (int) preferences.getData("goldBeans", 0);
                    // Local deduction until the next wallet refresh, e.g. 5000 stored and a stake
                    // of 1000 leaves 4000. It is skipped when the stored balance is 0 or less.
                    if (goldBeans > 0) {
                        preferences.putData("goldBeans", goldBeans - guessGoldBeans);
                    }
                } else {
                    obj.put("isSuccess", false);
                    // A rejected order shows the server's "msg" as a toast.
                    T.ToastShow(HciApplication.getContext(), "" + m.get("msg"), Toast.LENGTH_SHORT, true);
                }
            } catch (Exception e) {
                // Exceptions are only printed, and the button below is re-enabled in every case
                // that reaches it.
                e.printStackTrace();
            }
            tvBet.setEnabled(true);
        }
    }

    public void getOrderDetails(int id) {
        // Runs OrderDetailsTask, which opens the bet result dialog when the details arrive.
        new OrderDetailsTask().execute(new OrderDetailReq(id));
    }

    /**
     * A plain AsyncTask, so no progress dialog is shown while the details load.
     */
    class OrderDetailsTask extends AsyncTask<OrderDetailReq, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(OrderDetailReq... params) {
            return GuessOrder.getInstance().getOrderDetails(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // No reply: the bet itself went through, only its details are missing.
            if (result == null) {
                return;
            }
            try {
                // The "data" object is turned into JSON by GsonImpl and read back as a JSONObject,
                // so its fields can be read by key.
                JSONObject obj = new JSONObject(GsonImpl.get().toJson(result.get("data")));
                BetInputResultFragment fragment = new BetInputResultFragment();
                Bundle bundle = new Bundle();
                // The result dialog's success flag comes from the status of the details reply.
                bundle.putBoolean("isSuccess", (boolean) result.get("status"));
                bundle.putString("matchName", (String) obj.get("leagueName"));
                bundle.putString("betValue", String.valueOf(obj.get("guessGoldBeans")));
                bundle.putString("multi", String.valueOf(obj.get("guessOdds")));
                bundle.putString("label", (String) obj.get("itemName"));
                bundle.putString("multiType", (String) obj.get("guessRoundName"));
                bundle.putInt("id", (int) obj.get("id"));
                fragment.setArguments(bundle);
                // Shown through the support fragment manager under the tag "expertScheme".
                fragment.show(getSupportFragmentManager(), "expertScheme");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ExpertarticleTask extends BaseAsyncTask<ExpertarticleReq> {

        public ExpertarticleTask(Context context, @StringRes int messageId, boolean showProgress) {
            super(context, messageId, showProgress);
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertarticleReq... params) {
            // Sends the purchase request for the article.
            return OrderDetail.getInstance().expertarticle(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // Success reloads the detail, which unlocks the content. Failure toasts the server's
            // "msg". Without a reply nothing changes.
            if (hashMap == null) {
                return;
            }
            if ((boolean) hashMap.get("status")) {
                getData();
            } else {
                T.ToastShow(HciApplication.getContext(),hashMap.get("msg").toString(),Toast.LENGTH_SHORT,true);
            }
        }
    }
}
