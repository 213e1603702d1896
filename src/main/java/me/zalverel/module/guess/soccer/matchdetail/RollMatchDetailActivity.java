/*
 * Shows the detail screen for one live soccer match, with a header holding the score, clock and
 * teams above five tabbed fragments. onCreate's order matters: views are bound first, then
 * initData fills them from intent extras and subscribes to two MQTT topics built from the
 * competition id, and only then does initTab copy competitionId, status and statusCode into each
 * fragment's arguments. A deferred HTTP call fetches the full match details, redraws the header
 * and rebroadcasts the response on EventBus. Live MQTT messages arrive through the EventBus
 * subscriber MQTTMsgEvent and are passed to RollHandler for the main thread, while the follow and
 * share buttons run background tasks whose onPostExecute updates the header.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.InstantMatch;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallFragment;
import me.zalverel.module.guess.soccer.matchdetail.guess.RollGuessingFragment;
import me.zalverel.module.guess.soccer.matchdetail.matchweb.MatchWebFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.L;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.TimeUtils;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 滚球比赛详情界面
 */
public class RollMatchDetailActivity extends BaseActivity implements View.OnClickListener, RollGuessingFragment.RollGuessRefreshListener {

    //刷新时间
    public static final int REFRESH_TIME = 2;
    /**
     * Message code that handleMessage has no case for.
     */
    public static final int ELAPSED_TIME = 1;
    private ViewPager vp;
    private TextView tvHalf_score;
    private SlidingTabLayout tlMatch;
    private TextView tvTitle, tvGameName, tvMatchTime, tvTeamNameLeft, tvTeamNameRight, tvScore, tvEventStatus;
    private View tvDot;
    private View llMatchTime;
    private String tag = "MatchDetailFragment";
    private ImageView imgGuanZhu;
    private View viewGuanZhu;

    private List<Fragment> fragments;
    private List<String> tabs;
    private String competitionId;
    private String openTime;
    /**
     * Follow flag from the detail response, where "0" means not followed and any other value
     * counts as followed. It stays null until getMatchDetailData succeeds, and GuanzhuTask
     * overwrites it after a successful toggle.
     */
    private String isAttention;
    /**
     * Shared MQTT connection from MQTTManager.getInstance; this screen only subscribes topics
     * through it.
     */
    private MQTTManager mqttManager;
    private String event_process_description;//赛事进程描述
    private String event_process_status;//场上状态
    private String elapsedTime;//比赛时间
    private Animation dotAnimation; //比赛时间闪烁动画
    /**
     * Match status taken from the intent and copied into every fragment's arguments by
     * initFragment.
     */
    String status;
    /**
     * Intent status code, default 0. 0 makes the header show "VS" and 2 hides the follow button
     * after the detail fetch.
     */
    int statusCode;
    /**
     * Topic strings built in initData. MQTTMsgEvent compares each incoming topic against them, and
     * they are null before initData runs.
     */
    private String scoreTopicName;
    private String incidentTopicName;
    private UpDownTextView tvIncident;
    /**
     * Created in onCreate and set to null in onDestroy; sendRefreshTimeMsg posts through it.
     */
    private RollHandler mHandler;
    private CircleImageView imgTeamLeft;
    private CircleImageView imgTeamRight;
    private String categoryid;
    /**
     * Reused if it already exists; this activity is set as its refresh listener, so its refresh
     * requests come back as onRefresh.
     */
    private RollGuessingFragment rollGuessingFragment;

    @Override
    protected void onDestroy() {
        // Drops queued REFRESH_TIME messages so none are handled after the screen is gone, then
        // stops EventBus delivery to MQTTMsgEvent.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Undoes the keep-screen-on flag added at the end of onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_match_detail);
        // The handler must exist before EventBus registration, because an MQTT event can reach
        // sendRefreshTimeMsg, which uses mHandler.
        mHandler = new RollHandler(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before initData, which subscribes the score and incident topics through it.
        mqttManager = MQTTManager.getInstance(this);
        // Views must be bound before initData writes intent values into them.
        initView();
        initData();
        // Runs after initData so competitionId, status and statusCode are set before they go into
        // the fragment arguments.
        initTab();
        applyStorage();
        setNavigationBarStatusBarTranslucent(this);
        //定义比赛时间闪烁动画
        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha);
        // Keeps the display on while the live match is being watched; cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void initView() {
        tvGameName = findViewById(R.id.tv_gameName);
        llMatchTime = findViewById(R.id.llMatchTime);
        tvDot = findViewById(R.id.tvDot);
        tvMatchTime = findViewById(R.id.tv_matchTime);
        tvEventStatus = findViewById(R.id.tvEventStatus);

        imgTeamLeft = findViewById(R.id.img_teamLeft);
        imgTeamRight = findViewById(R.id.img_teamRight);
        tvTeamNameLeft = findViewById(R.id.tv_teamNameLeft);
        tvTeamNameRight = findViewById(R.id.tv_teamNameRight);
        tvScore = findViewById(R.id.tv_score);
        tvIncident = findViewById(R.id.tvIncident);
        tvIncident.setGravity(Gravity.CENTER);
        tvIncident.setTextColor(getResources().getColor(R.color.white));
        viewGuanZhu = findViewById(R.id.viewGuanZhu);
        imgGuanZhu = findViewById(R.id.imgGuanZhu);
        viewGuanZhu.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tlMatch = findViewById(R.id.tl_match);
        tvHalf_score = findViewById(R.id.tvHalf_score);

        findViewById(R.id.img_back_competition).setOnClickListener(this);
        vp = findViewById(R.id.vp);
        // Reports each selected tab index as a count event; choosing the third tab sends "2".
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("detail_guess_index", position + "");
                JEventUtils.onCountEvent(RollMatchDetailActivity.this, "details_guess_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fills the header from intent extras before any server data arrives, then derives and
     * subscribes the two MQTT topics.
     */
    private void initData() {
        Intent intent = getIntent();
        competitionId = intent.getStringExtra("competitionId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            tvGameName.setText(leagueName);
        }
        categoryid = intent.getStringExtra("categoryid");
        openTime = intent.getStringExtra("openTime");
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        // A missing statusCode extra defaults to 0, so the score reads "VS".
        if (statusCode == 0) {
            tvScore.setText("VS");
        } else {
            // The score is written only when both extras exist, for example "2" and "1" give "2 -
            // 1"; otherwise the layout's text stays.
            if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null) {
                tvScore.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
            }
        }
        tvTeamNameLeft.setText(intent.getStringExtra("homeName"));
        tvTeamNameRight.setText(intent.getStringExtra("awayName"));
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), imgTeamLeft);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), imgTeamRight);
        //订阅比分和事件主题
        scoreTopicName = String.format("soccer/%s/score", competitionId);
        incidentTopicName = String.format("soccer/%s/incident", competitionId);
        mqttManager.subscribe(scoreTopicName, 0);
        mqttManager.subscribe(incidentTopicName, 0);
        L.e("mqtt", "比分主题  " + scoreTopicName + "  事件主题  " + incidentTopicName);
    }


    /**
     * Builds tab titles and fragments in two parallel lists, so position n of tabs labels position
     * n of fragments in the adapter. The index argument lets the two MatchWebFragment instances
     * tell their pages apart.
     */
    private void initTab() {

        tabs = new ArrayList<>();
        fragments = new ArrayList<>();

        tabs.add("分析");
        initFragment(MatchWebFragment.newInstance(), competitionId, 0);//分析

        tabs.add("指数");
        initFragment(MatchWebFragment.newInstance(), competitionId, 1);//指数

        tabs.add("滚球");
        if (rollGuessingFragment == null) {
            rollGuessingFragment = RollGuessingFragment.newInstance();
        }
        rollGuessingFragment.setRefreshListener(this);
        initFragment(rollGuessingFragment, competitionId, 0);//滚球投注

        tabs.add("方案");
        initFragment(SchemeDetailFragment.newInstance(), competitionId, 3);//方案

        tabs.add("侃球");
        initFragment(FunBallFragment.newInstance(), competitionId, 4);//侃球

        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);
        // The titles are passed again as an array and must stay in the same order as tabs.
        tlMatch.setViewPager(vp,
                new String[]{"分析", "指数", "滚球", "方案", "侃球"});
        // Opens on the third tab, the rolling-bet page.
        vp.setCurrentItem(2);
        // The detail fetch is deferred 50 ms through the tab view, so it runs after onCreate has
        // finished and dotAnimation is loaded.
        tlMatch.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMatchDetailData();
            }
        }, 50);

    }


    /**
     * 获取比赛详情数据
     */
    private void getMatchDetailData() {
        // Posts event and category ids without a progress dialog; onRefresh reuses this call to
        // redraw the whole header.
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryid);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GetInfo, params, EventInfoResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {

                EventInfoResp eventInfoResp = (EventInfoResp) baseResp;
                // Posted on EventBus before the null check so other subscribers get the response
                // too; the header is updated only when data is present.
                EventBus.getDefault().post(eventInfoResp);
                if (eventInfoResp == null || eventInfoResp.getData() == null)
                    return;
                EventInfoResp.DataBean dataBean = eventInfoResp.getData();
                //设置赛事进程
                elapsedTime = dataBean.getEvent_elapsed_time();
                event_process_status = dataBean.getEvent_process_status();
                event_process_description = dataBean.getEvent_process_description();

                //关注
                isAttention = dataBean.getFollow_status();

                //半场比分
                tvHalf_score.setVisibility(TextUtils.isEmpty(dataBean.getHalf_score()) ? View.GONE : View.VISIBLE);
                tvHalf_score.setText(dataBean.getHalf_score());

                // Event status "0" or "3" shows "VS" and the start time. "1" shows the score and
                // starts the dot blinking when process status is "1" or "3". Any other status
                // shows only the score.
                if ("0".equals(dataBean.getEvent_status()) || "3".equals(dataBean.getEvent_status())) {
                    tvScore.setText("VS");
                    tvMatchTime.setText("" + TimeUtils.getStrTimeMDHM(dataBean.getEvent_start_time(), true));

                } else if ("1".equals(dataBean.getEvent_status())) {
                    tvScore.setText(dataBean.getHome_score() + " - " + dataBean.getAway_score());
                    if ("1".equals(dataBean.getEvent_process_status()) || "3".equals(dataBean.getEvent_process_status())) {
                        tvDot.startAnimation(dotAnimation);
                    }
                } else {
                    tvScore.setText(dataBean.getHome_score() + " - " + dataBean.getAway_score());
                }

                // A local with the same name as the field, read again from the same bean.
                String event_process_status = dataBean.getEvent_process_status();
                //场上状态
                if ("0".equals(event_process_status) || "2".equals(event_process_status) || "4".equals(event_process_status)
                        || "6".equals(event_process_status)) {
                    tvEventStatus.setVisibility(View.VISIBLE);
                    tvEventStatus.setText(event_process_description);
                    llMatchTime.setVisibility(View.GONE);
                } else {
                    llMatchTime.setVisibility(View.VISIBLE);
                    tvEventStatus.setVisibility(View.GONE);
                    tvMatchTime.setText(elapsedTime);
                }
                //联赛名称
                if (!dataBean.getLeague_name().equals("")) {
                    tvGameName.setText(dataBean.getLeague_name());
                }
                //主队图标
                if (!dataBean.getHome_id().equals("")) {
                    // The logo URL is the constant prefix plus the team id and ".png", for example
                    // id "57" gives prefix + "57.png".
                    GlideLoadUtils.getInstance().glideLoad(RollMatchDetailActivity.this, Constant.SOCCER_ICON_URL + dataBean.getHome_id() + ".png", imgTeamLeft);
                }
                //客队图标
                if (!dataBean.getAway_id().equals("")) {
                    GlideLoadUtils.getInstance().glideLoad(RollMatchDetailActivity.this, Constant.SOCCER_ICON_URL + dataBean.getAway_id() + ".png", imgTeamRight);
                }
                //主队名称
                if (!dataBean.getHome_team().equals("")) {
                    tvTeamNameLeft.setText(dataBean.getHome_team());
                }
                //客队名称
                if (!dataBean.getAway_team().equals("")) {
                    tvTeamNameRight.setText(dataBean.getAway_team());
                }

                // The icon follows the same rule as guanzhu: only "0" counts as not followed.
                if ("0".equals(isAttention)) {
                    //未关注
                    imgGuanZhu.setImageResource(R.drawable.ico_attention_no);
                } else {
                    //已关注
                    imgGuanZhu.setImageResource(R.drawable.ico_attention_yes);
                }
                // Uses the intent's statusCode, not the server's event status, to decide on the
                // follow button.
                if (statusCode == 2) {
                    viewGuanZhu.setVisibility(View.GONE);
                } else {
                    viewGuanZhu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {

                // On failure an empty response is still posted, so subscribers hear back either
                // way.
                EventBus.getDefault().post(new EventInfoResp());
            }
        });


    }

    @Override
    public void onRefresh() {
        getMatchDetailData();
    }


    /**
     * mqtt的比分消息刷新比赛赛时
     */
    private void sendRefreshTimeMsg(MQTTScoreEvent scoreEvent) {
        // Messages are sent only when there is a competition id. Each score event is wrapped as a
        // REFRESH_TIME message and handled on the looper mHandler was created on in onCreate.
        if ("".equals(competitionId) || competitionId == null) {
            return;
        } else {
            Message message = new Message();
            message.what = REFRESH_TIME;
            message.obj = scoreEvent;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Asks for external storage write access with request code 200 only when it is not granted and
     * the API level is M or higher.
     */
    private void applyStorage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * Every fragment gets the same argument keys, and the fragment is appended to the list in call
     * order, which sets its tab position.
     */
    private void initFragment(Fragment fragment, String competitionId, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);
        bundle.putString("status", status);//比赛状态
        bundle.putInt("statusCode", statusCode);//比赛状态
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private ShareModel shareModel;

    @Override
    public void onClick(View v) {
        // Back closes the screen, follow logs a count event and toggles, and share fetches a share
        // link in the background.
        switch (v.getId()) {
            case R.id.img_back_competition:
                finish();
                break;
            case R.id.viewGuanZhu:  //关注
                HashMap<String, String> map = new HashMap<>();
                map.put("attention_competition_id", competitionId);
                JEventUtils.onCountEvent(this, "details_id_attention", map);
                guanzhu();
                break;
            case R.id.viewShare:  //分享
                JEventUtils.onCountEvent(this, "details_all_share");
                new ShareApiAsync().execute();
                break;
        }
    }

    /**
     * 进行 关注、取消关注操作
     */
    public void guanzhu() {
        //获取登录所需信息
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        if (!PageUtil.isActivityLogin(this, 0)) {
            return;
        } else {
            AddAttentionParam param = new AddAttentionParam();
            param.competitionId = competitionId;
            param.action = isAttention.equals("0") ? 1 : 0;
            param.uid = uid;
            param.token = token;
            new GuanzhuTask(param).execute();
        }
    }

    /**
     * 获取分享链接后台调用类
     */
    class ShareApiAsync extends ApiBaseAsyncTask {

        ShareApiAsync() {
            super(RollMatchDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            ShareApi shareApi = ShareApi.getInstance();
            ShareReq shareReq = new ShareReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "", SharedPreferencesHelper.getInstance().getData("token", "") + "",
                    Integer.parseInt(competitionId), "Guess");
            return shareApi.list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // A null map shows a network error dialog, and status false shows the server's msg;
            // either one ends without a share window.
            if (map == null) {
                DialogUtil.newAlertDialog(RollMatchDetailActivity.this, Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            boolean status = (Boolean) map.get("status");

            if (!status) {
                DialogUtil.newAlertDialog(RollMatchDetailActivity.this, Gravity.CENTER, -1, (String) map.get("msg")).show();
                return;
            }

            try {
                // The title is formatted from the team names currently on screen and the link is
                // the data map's "Url". A failed cast or lookup is caught and printed, so no share
                // window appears.
                HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                shareModel = ShareModel.newShareModel(HciApplication.getContext()
                                .getString(R.string.matchDetailShareTitle, tvTeamNameLeft.getText().toString(), tvTeamNameRight.getText().toString()),
                        HciApplication.getContext().getString(R.string.matchDetailShareContent), "", (String) data.get("Url"));
                showShareWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关注、取消关注后台调用类
     */
    class GuanzhuTask extends ApiBaseAsyncTask {

        private AddAttentionParam param;

        public GuanzhuTask(AddAttentionParam param) {
            super(RollMatchDetailActivity.this, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1, true);
            this.param = param;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            //保证后台调用至少持续250毫秒
            long startTime = System.currentTimeMillis();
            HashMap<String, Object> result = InstantMatch.getInstance().getOperateAttention(param);
            long finishTime = System.currentTimeMillis();
            if (finishTime - startTime < 250)
                try {
                    Thread.sleep(250 - finishTime + startTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // On status true, isAttention and the icon are set from the action that was sent, not
            // from fields in the reply.
            if (result != null && result.size() != 0) {
                if ((Boolean) result.get("status")) {
                    String msg = new JSONObject(result).optString("msg");
                    if (msg != null) {
                        if (param.action == 0) { //取关
                            isAttention = "0";
                            imgGuanZhu.setImageResource(R.drawable.ico_attention_no);

                        } else if (param.action == 1) {  //关注
                            isAttention = "1";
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
     * Set to true once a follow toggle succeeds.
     */
    boolean isRefresh = false;

    /**
     * 显示分享窗口
     */
    private void showShareWindow() {
        // The popup is built on first use and reused for later shares, anchored at the bottom
        // centre of the screen.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {
                @Override
                public void sharePrepare(int shareMethod) {

                }


                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object o) {
                    // After a completed share, TaskShareAsync(4) is run.
                    new TaskShareAsync(4).execute();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        mSharePopupWindow.showAtLocation(tvGameName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private SharePopupWindow mSharePopupWindow;

    /**
     * MQTT推送消息接收
     *
     * @param message
     */
    @Subscribe
    public void MQTTMsgEvent(MQTTMessage message) {
        if (scoreTopicName != null && scoreTopicName.equals(message.getTopic())) {
            L.e("mqtt", "滚球详情比分和时间主题  " + message.getTopic() + "   消息" + message.getMessage());
            MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(message.getMessage(), MQTTScoreEvent.class);
            if (mqttScoreEvent == null) return;
            sendRefreshTimeMsg(mqttScoreEvent);
            if (mqttScoreEvent.getHome_score() == null || "".equals(mqttScoreEvent.getHome_score()) ||
                    mqttScoreEvent.getAway_score() == null || "".equals(mqttScoreEvent.getAway_score())) {
            } else {
                tvScore.setText(mqttScoreEvent.getHome_score() + " - " + mqttScoreEvent.getAway_score());
            }

        } else if (incidentTopicName != null && incidentTopicName.equals(message.getTopic())) {
            L.e("mqtt", "滚球详情事件  " + message.getMessage());
            MQTTIncidentEvent mqttIncidentEvent = new Gson().fromJson(message.getMessage(), MQTTIncidentEvent.class);
            if (mqttIncidentEvent == null) return;
            tvIncident.post(new Runnable() {
                @Override
                public void run() {
                    tvIncident.setTextUpAnim(mqttIncidentEvent.getContent());
                }
            });
        }
    }

    /**
     * A static class with a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    public static class RollHandler extends Handler {
        //弱引用
        private WeakReference<RollMatchDetailActivity> weakReference;

        public RollHandler(RollMatchDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected this is null, and the try block below catches the
            // exception that follows.
            RollMatchDetailActivity activity = weakReference.get();
            switch (msg.what) {
                case REFRESH_TIME:  //刷新比赛时间
                    try {
                        MQTTScoreEvent mqttScoreEvent = (MQTTScoreEvent) msg.obj;
                        //更新半场比分
                        if (mqttScoreEvent == null || TextUtils.isEmpty(mqttScoreEvent.getEvent_process_status()))
                            return;
                        activity.tvHalf_score.setText(mqttScoreEvent.getHalf_score());
                        // Process status "1" or "3" shows the clock with the pushed elapsed time;
                        // any other value hides it and shows the pushed description text instead.
                        if ("1".equals(mqttScoreEvent.getEvent_process_status()) ||
                                "3".equals(mqttScoreEvent.getEvent_process_status())) {
                            activity.llMatchTime.setVisibility(View.VISIBLE);
                            activity.tvEventStatus.setVisibility(View.GONE);
                            activity.tvMatchTime.setText(mqttScoreEvent.getEvent_elapsed_time());
                        } else {
                            activity.llMatchTime.setVisibility(View.GONE);
                            activity.tvEventStatus.setVisibility(View.VISIBLE);
                            activity.tvEventStatus.setText(mqttScoreEvent.getEvent_process_description());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
