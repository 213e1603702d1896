/*
 * Shows the detail screen for one soccer match. A header holds the league, teams, logos, score and
 * status, and a tab pager holds fragments for that match. The header is filled first from Intent
 * extras, then overwritten by a background detail request whose result is also posted on EventBus.
 * After that, live MQTT score and incident messages, which arrive as EventBus events, keep it
 * current. The follow and share buttons each start their own async task. Subscriptions, EventBus
 * registration and the keep-screen-on flag are set up in onCreate and released in onDestroy.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.InstantMatch;
import me.zalverel.api.Match;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallFragment;
import me.zalverel.module.guess.soccer.matchdetail.guess.GuessingFragment;
import me.zalverel.module.guess.soccer.matchdetail.matchweb.MatchWebFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @description: 赛事详情
 */
public class MatchDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGameName, tvMatchTime, tvEventStatus, tvTeamNameLeft, tvTeamNameRight, tvScore, tvHalf_score, tvTitle;
    private CircleImageView imgTeamLeft, imgTeamRight;

    private View viewGuanZhu;
    private ImageView imgGuanZhu;
    private SlidingTabLayout tlMatch;
    private ViewPager vp;
    /**
     * Match id read from the Intent. It names both MQTT topics, goes into every fragment's
     * arguments, and is sent with the detail, follow and share requests.
     */
    private String competitionId;
    private String openTime;
    private List<Fragment> fragments;
    private List<String> tabs;
    private String tag = "MatchDetailFragment";
    private UpDownTextView tvIncident;
    /**
     * Follow state: 0 means not followed and any other value means followed. It is set from the
     * detail response and after each successful follow toggle, and it decides which action the
     * next tap sends.
     */
    private int isAttention;
    private Animation dotAnimation;
    private MQTTManager mqttManager;
    /**
     * Both topic names stay null until initData builds them, so MQTTMsgEvent checks for null
     * before comparing topics.
     */
    private String scoreTopicName;
    private String incidentTopicName;
    /**
     * Both values come from the Intent and are copied into each fragment's arguments. A statusCode
     * of 0 shows "VS" at start-up, and 2 hides the follow button once details load.
     */
    String status;
    int statusCode;
    boolean isRefresh = false;
    /**
     * Built by shareApiAsync just before the popup is shown.
     */
    private ShareModel shareModel;
    /**
     * Created on the first share and reused after that.
     */
    private SharePopupWindow mSharePopupWindow;

    /**
     * Unsubscribes both topics first so no further live messages are requested for this match.
     * mqttManager is always set by the time this runs because onCreate assigns it.
     */
    @Override
    protected void onDestroy() {
        mqttManager.unsubscribe(scoreTopicName);
        mqttManager.unsubscribe(incidentTopicName);
        super.onDestroy();
        // The registration check keeps unregister from being called on an object EventBus does not
        // hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Undoes the flag added at the end of onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);

        // Registers before initData subscribes to MQTT, so this activity is already a subscriber
        // when the first MQTTMessage events are posted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before initData, because initData calls subscribe on it.
        mqttManager = MQTTManager.getInstance(this);
        // Order matters here: views must exist before initData writes to them, and initData must
        // fill competitionId, status and statusCode before initTab copies them into fragment
        // arguments.
        initView();
        initData();
        initTab();
        applyStorage();
        setNavigationBarStatusBarTranslucent(this);
        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Binds the header views and registers this activity as click listener for the back, follow
     * and share views; onClick tells them apart by view id.
     */
    @Override
    protected void initView() {
        tvGameName = (TextView) findViewById(R.id.tv_gameName);
        tvMatchTime = (TextView) findViewById(R.id.tv_matchTime);
        tvEventStatus = (TextView) findViewById(R.id.tvEventStatus);
        imgTeamLeft = (CircleImageView) findViewById(R.id.img_teamLeft);
        imgTeamRight = (CircleImageView) findViewById(R.id.img_teamRight);
        tvTeamNameLeft = (TextView) findViewById(R.id.tv_teamNameLeft);
        tvTeamNameRight = (TextView) findViewById(R.id.tv_teamNameRight);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvIncident = (UpDownTextView) findViewById(R.id.tvIncident);

        tvIncident.setGravity(Gravity.CENTER);
        tvIncident.setTextColor(getResources().getColor(R.color.white));

        viewGuanZhu = findViewById(R.id.viewGuanZhu);
        imgGuanZhu = (ImageView) findViewById(R.id.imgGuanZhu);
        viewGuanZhu.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHalf_score = (TextView) findViewById(R.id.tvHalf_score);
        tlMatch = (SlidingTabLayout) findViewById(R.id.tl_match);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        vp = (ViewPager) findViewById(R.id.vp);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the selected tab index as a string analytics parameter, so selecting the
                // third tab sends "2".
                HashMap<String, String> map = new HashMap<>();
                map.put("detail_guess_index", position + "");
                JEventUtils.onCountEvent(MatchDetailActivity.this, "details_guess_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 读取 Intent 中传入的赛事数据并订阅 MQTT
     */
    private void initData() {
        Intent intent = getIntent();
        competitionId = intent.getStringExtra("competitionId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            tvGameName.setText(leagueName);
        }
        openTime = intent.getStringExtra("openTime");
        status = intent.getStringExtra("status");
        // Defaults to 0 when the extra is missing, which shows "VS".
        statusCode = intent.getIntExtra("statusCode", 0);
        if (statusCode == 0) {
            tvScore.setText("VS");
        } else {
            // The score is written only when both extras are present, e.g. "2" and "1" give "2 -
            // 1"; otherwise the layout's text stays until the detail response arrives.
            if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null)
                tvScore.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
        }
        tvTeamNameLeft.setText(intent.getStringExtra("homeName"));
        tvTeamNameRight.setText(intent.getStringExtra("awayName"));
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), imgTeamLeft);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), imgTeamRight);

        // mqtt订阅比分
        scoreTopicName = String.format("soccer/%s/score", competitionId);
        // For competitionId "123" the topic is "soccer/123/score"; the incident topic below
        // follows the same pattern.
        mqttManager.subscribe(scoreTopicName, 0);

        // mqtt订阅事件
        incidentTopicName = String.format("soccer/%s/incident", competitionId);
        mqttManager.subscribe(incidentTopicName, 0);
    }


    /**
     * Builds the tab titles and fragments as two parallel lists in the same order. The stored
     * "isPass" flag chooses between two tabs and five tabs.
     */
    private void initTab() {
        tabs = new ArrayList<>();
        fragments = new ArrayList<>();
        tabs.add("分析");
        initFragment(MatchWebFragment.newInstance(), competitionId, 0);
        if ((boolean) SharedPreferencesHelper.getInstance().getData("isPass", false)) {
            tabs.add("指数");
            initFragment(MatchWebFragment.newInstance(), competitionId, 1);
            tabs.add("竞猜");
            initFragment(GuessingFragment.newInstance(), competitionId, 0);
            tabs.add("方案");
            initFragment(SchemeDetailFragment.newInstance(), competitionId, 3);
        }
        tabs.add("侃球");
        initFragment(FunBallFragment.newInstance(), competitionId, 4);


        // The adapter gets both lists, so the fragment order sets the page order.
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);

        if ((boolean) SharedPreferencesHelper.getInstance().getData("isPass", false)) {
            // These title arrays repeat the tabs list and must match its order and count for each
            // branch. In the five-tab case the pager opens on position 2, the third tab.
            tlMatch.setViewPager(vp, new String[]{"分析", "指数", "竞猜", "方案", "侃球"});
            vp.setCurrentItem(2);
        } else {
            tlMatch.setViewPager(vp, new String[]{"分析", "侃球"});
        }
        // The detail request is started last, after the pager and its fragments exist.
        getMatchDetailData();
    }


    /**
     * 获取赛事详情相关信息
     */
    private void getMatchDetailData() {


        // Missing uid and token default to "-1" here, while the follow and share paths default to
        // "".
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        String uid = (String) sharedPreferencesHelper.getData("uid", "-1");
        String token = (String) sharedPreferencesHelper.getData("token", "-1");
        GuessDetail guessDetail = new GuessDetail(uid, token, competitionId);

        new GameDetailTask(guessDetail).execute();
    }


    /**
     * Requests storage write permission with request code 200, and only when it is not yet
     * granted.
     */
    private void applyStorage() {
        // 申请存储权限
        if (ContextCompat.checkSelfPermission(MatchDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23 (M) onward; older versions grant
            // at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 200);
            }
        }
    }


    /**
     * Each fragment gets the same match id, status and statusCode plus its own index. Appending
     * means call order sets the tab order.
     */
    private void initFragment(Fragment fragment, String competitionId, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Follow and share each log an analytics event before starting
        // their request.
        switch (v.getId()) {
            case R.id.img_back_competition:
                finish();
                break;
            case R.id.viewGuanZhu://关注
                HashMap<String, String> map = new HashMap<>();
                map.put("attention_competition_id", competitionId);
                JEventUtils.onCountEvent(MatchDetailActivity.this, "details_id_attention", map);
                guanzhu();
                break;
            case R.id.viewShare://分享
                JEventUtils.onCountEvent(MatchDetailActivity.this, "details_all_share");
                new shareApiAsync().execute();
                break;
        }
    }

    /**
     * 点击关注按钮
     */
    public void guanzhu() {
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        if (PageUtil.isActivityLogin(this, 0)) {
            AddAttentionParam addAttentionParam = new AddAttentionParam();
            addAttentionParam.competitionId = competitionId;
            addAttentionParam.action = isAttention == 0 ? 1 : 0;
            addAttentionParam.uid = uid;
            addAttentionParam.token = token;
            new GuanzhuTask(addAttentionParam).execute();
        }
    }

    /**
     * Sends one follow or unfollow request; the message string passed to the base task is chosen
     * from the action.
     */
    class GuanzhuTask extends ApiBaseAsyncTask {
        private AddAttentionParam param;

        public GuanzhuTask(AddAttentionParam param) {
            super(MatchDetailActivity.this, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1, true);
            this.param = param;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Pads the request to at least 250 ms. A reply in 100 ms sleeps 150 ms more, and a
            // reply taking 300 ms is returned at once.
            long startTime = System.currentTimeMillis();
            HashMap<String, Object> result = InstantMatch.getInstance().getOperateAttention(param);
            long finishTime = System.currentTimeMillis();
            long useTime = finishTime - startTime;
            // 至少耗时 250ms
            if (useTime < 250) {
                try {
                    Thread.sleep(250 - useTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Reacts only to a non-empty result whose "status" entry is true; other results leave
            // the icon and isAttention unchanged.
            if (result != null && result.size() != 0) {
                boolean status = (Boolean) result.get("status");
                if (status) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("msg") != null) {
                        // The icon and isAttention follow the requested action, not a value read
                        // from the response.
                        if (param.action == 0) {
                            isAttention = 0;
                            imgGuanZhu.setImageResource(R.drawable.ico_attention_no);
                        } else if (param.action == 1) {
                            isAttention = 1;
                            imgGuanZhu.setImageResource(R.drawable.ico_attention_yes);
                        }
                        if (!isRefresh) {
                            isRefresh = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the share popup on the first call. Its listener runs TaskShareAsync(4) when a share
     * completes and does nothing on error or cancel.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            ThirdUIListener baseUiListener = new ThirdUIListener(shareModel) {
                @Override
                public void sharePrepare(int type) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object o) {
                    new TaskShareAsync(4).execute();
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }
            };
            mSharePopupWindow = new SharePopupWindow(this, 3, baseUiListener);
        }
        // Opens at the bottom centre of the window. tvGameName serves only as the anchor that
        // attaches the popup to this window.
        mSharePopupWindow.showAtLocation(tvGameName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches the share link for this match from ShareApi, then opens the share popup.
     */
    class shareApiAsync extends ApiBaseAsyncTask {

        shareApiAsync() {
            super(MatchDetailActivity.this, R.string.share_init, true, false);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
            String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
            // competitionId must be a decimal integer string, because it is parsed to int for the
            // request; the type sent is "Guess".
            return ShareApi.getInstance().list(new ShareReq(uid, token, Integer.parseInt(competitionId), "Guess"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result shows the generic network error dialog.
            if (result == null) {
                DialogUtil.newAlertDialog(MatchDetailActivity.this, Gravity.CENTER, -1,
                        HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                if ((Boolean) result.get("status")) {
                    try {
                        // The link comes from the "Url" entry of the returned data. The title is
                        // filled from the team names now on screen, so it reflects the latest
                        // header.
                        Map<String, String> shareData = (HashMap<String, String>) result.get("data");
                        shareModel = ShareModel.newShareModel(HciApplication.getContext().getString(R.string.matchDetailShareTitle,
                                tvTeamNameLeft.getText().toString(), tvTeamNameRight.getText().toString()),
                                HciApplication.getContext().getString(R.string.matchDetailShareContent), "",
                                shareData.get("Url"));
                        showShareWindow();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When status is false, the server's "msg" is shown in a dialog.
                    DialogUtil.newAlertDialog(MatchDetailActivity.this, Gravity.CENTER, -1, (String) result.get("msg")).show();
                }
            }

        }
    }

    /**
     * Loads the full match detail once, posts it to EventBus and refreshes the header from its
     * game info.
     */
    class GameDetailTask extends BaseAsync_VVT_Task<GameDetailData> {

        private GuessDetail guessDetail;

        public GameDetailTask(GuessDetail guessDetail) {
            super(MatchDetailActivity.this, -1, true);
            this.guessDetail = guessDetail;
        }

        @Override
        protected GameDetailData doInBackground(Void... params) {
            // Pads the request to at least 150 ms. A 40 ms reply sleeps a further 110 ms, since
            // 150 - finishTime + startTime equals 150 - responseTime.
            long startTime = System.currentTimeMillis();
            GameDetailData result = Match.getInstance().getGuessGameDetail(guessDetail);
            long finishTime = System.currentTimeMillis();
            long responseTime = finishTime - startTime;
            // 至少耗时 150ms
            if (responseTime < 150) {
                try {
                    Thread.sleep(150 - finishTime + startTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(GameDetailData data) {
            super.onPostExecute(data);
            // A null result leaves the header as the Intent set it and posts nothing.
            if (data == null) {
                return;
            }
            // Posted before the header update, so other subscribers receive the data even when
            // gameinfo turns out to be null below.
            EventBus.getDefault().post(data);

            GameDetailData.DataBean.GameinfoBean gameinfo = data.getData().getGameinfo();
            if (gameinfo == null) {
                return;
            }
            // The half-time score line is hidden when empty and shown otherwise.
            tvHalf_score.setVisibility(TextUtils.isEmpty(gameinfo.getHalf_score()) ? View.GONE : View.VISIBLE);
            tvHalf_score.setText(gameinfo.getHalf_score());
            isAttention = gameinfo.getIsAttention();
            tvScore.setText("VS");
            // Status 0 or 3 shows "VS"; any other status shows the score, e.g. home 1 and away 0
            // give "1 - 0".
            if (gameinfo.getStatus() != 0 && gameinfo.getStatus() != 3) {
                tvScore.setText(gameinfo.getHomeScore() + " - " + gameinfo.getAwayScore());
            } else {
                tvScore.setText("VS");
            }
            tvMatchTime.setText(gameinfo.getStartDate());
            tvEventStatus.setText(gameinfo.getStatusInfo());
            // Empty strings keep the values taken from the Intent; only non-empty fields overwrite
            // the header.
            if (!gameinfo.getLeagueName().equals("")) {
                tvGameName.setText(gameinfo.getLeagueName());
            }
            if (!gameinfo.getHomeTeamIcon().equals("")) {
                GlideLoadUtils.getInstance().glideLoad(MatchDetailActivity.this, gameinfo.getHomeTeamIcon(), imgTeamLeft);
            }
            if (!gameinfo.getAwayTeamIcon().equals("")) {
                GlideLoadUtils.getInstance().glideLoad(MatchDetailActivity.this, gameinfo.getAwayTeamIcon(), imgTeamRight);
            }
            if (!gameinfo.getHomeTeam().equals("")) {
                tvTeamNameLeft.setText(gameinfo.getHomeTeam());
            }
            if (!gameinfo.getAwayTeam().equals("")) {
                tvTeamNameRight.setText(gameinfo.getAwayTeam());
            }
            // Sets the star icon from the follow state just loaded.
            if (isAttention == 0) {
                imgGuanZhu.setImageResource(R.drawable.ico_attention_no);
            } else {
                imgGuanZhu.setImageResource(R.drawable.ico_attention_yes);
            }
            // Uses statusCode from the Intent, not the loaded status: 2 hides the follow button
            // and any other value shows it.
            if (statusCode == 2) {
                viewGuanZhu.setVisibility(View.GONE);
            } else {
                viewGuanZhu.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Handles MQTTMessage events for this match by comparing the topic with the two names from
     * initData. Messages on any other topic are ignored.
     */
    @Subscribe
    public void MQTTMsgEvent(MQTTMessage msg) {
        if (scoreTopicName != null && scoreTopicName.equals(msg.getTopic())) {
            // Gson returns null for an empty payload, which skips the update.
            final MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(msg.getMessage(), MQTTScoreEvent.class);
            if (mqttScoreEvent != null) {
                // The half score and status text are replaced on every score message, and the
                // status text plays the blink animation loaded in onCreate.
                tvHalf_score.setVisibility(TextUtils.isEmpty(mqttScoreEvent.getHalf_score()) ? View.GONE : View.VISIBLE);
                tvHalf_score.setText(mqttScoreEvent.getHalf_score());
                tvEventStatus.setText(mqttScoreEvent.getStatus_info());
                tvEventStatus.startAnimation(dotAnimation);
                // The main score changes only when both parts are present and non-empty, so a
                // partial message keeps the previous score.
                if (mqttScoreEvent.getHome_score() != null && !"".equals(mqttScoreEvent.getHome_score()) &&
                        mqttScoreEvent.getAway_score() != null && !"".equals(mqttScoreEvent.getAway_score())) {
                    tvScore.setText(mqttScoreEvent.getHome_score() + " - " + mqttScoreEvent.getAway_score());
                }
            }
        } else if (incidentTopicName != null && incidentTopicName.equals(msg.getTopic())) {
            final MQTTIncidentEvent mqttIncidentEvent = new Gson().fromJson(msg.getMessage(), MQTTIncidentEvent.class);
            if (mqttIncidentEvent == null) {
                return;
            }

            // View.post queues the text change on the UI thread's message queue, so the incident
            // text animates there whatever thread delivered the event.
            tvIncident.post(new Runnable() {
                @Override
                public void run() {
                    tvIncident.setTextUpAnim(mqttIncidentEvent.getContent());
                }
            });
        }
    }


}
