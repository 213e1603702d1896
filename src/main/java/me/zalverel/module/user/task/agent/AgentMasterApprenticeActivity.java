/*
 * Hosts two fragments, an apprentice list and a rouse-apprentice page, in a ViewPager below a
 * collapsing header that shows earnings and master details. The radio group and the pager keep
 * each other in sync, and curPage records the event tag (4 or 5) that matches the visible tab.
 * Refreshing is coordinated over EventBus: the activity posts AgentMasterApprenticeEvent requests
 * and counts incoming tag 6 events in refreshNum before stopping the spinner. The first refresh
 * also loads the header data with MasterApprenticeTask. Tags 7 and 8 switch load-more on and off
 * for the shared refresh layout.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.InvitationApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.agent.MasterApprenticeInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.AppBarStateChangeListener;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 代理-师徒
 */

public class AgentMasterApprenticeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private View viewHead;
    private TextView tvTitle;
    private ImageView imgBack;
    private TextView tvTodayEarnings;
    private TextView tvYesterdayEarnings;
    private TextView tvTotalEarnings;
    private View viewMaster;
    private ImageView imgMaster;
    private TextView tvMaster;
    private TextView tvMasterTotalEarnings;
    /**
     * Parallel to tabs: index i holds the fragment whose title is tabs[i], in the order the radio
     * buttons appear.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private RadioGroup rgMasterApprentice;
    private RadioButton rbApprenticeList;
    private RadioButton rbRouseApprentice;
    private ViewPager vpMasterApprentice;
    private BaseViewPagerAdapter adapter;
    private MaterialRefreshLayout viewRefresh;
    /**
     * True until the first refresh, which takes the full-load path.
     */
    private boolean isFirstInit = true;
    /**
     * Event tag posted on later refreshes: 4 for page 0 and 5 for page 1. It starts at 4 because
     * the pager opens on page 0.
     */
    private int curPage = 4;
    /**
     * Count of tag 6 events still awaited before finishRefresh is called.
     */
    private int refreshNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_master_apprentice);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initAdapter();
    }

    @Override
    protected void initView() {
        setNavigationBarStatusBarTranslucent(this);
        initStatusBar(findViewById(R.id.statusBar), this, R.color.color_FF532B);
        viewHead = findViewById(R.id.viewHead);
        viewHead.setBackgroundColor(getResources().getColor(R.color.color_FF532B));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(R.string.title_masterApprentice);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setImageResource(R.drawable.back);
        tvTodayEarnings = (TextView) findViewById(R.id.tv_today_earnings);
        tvYesterdayEarnings = (TextView) findViewById(R.id.tv_yesterday_earnings);
        tvTotalEarnings = (TextView) findViewById(R.id.tv_total_earnings);
        viewMaster = findViewById(R.id.viewMaster);
        imgMaster = (ImageView) findViewById(R.id.img_master);
        tvMaster = (TextView) findViewById(R.id.tv_master);
        tvMasterTotalEarnings = (TextView) findViewById(R.id.tv_master_total_earnings);
        rgMasterApprentice = (RadioGroup) findViewById(R.id.rg_masterApprentice);
        rbApprenticeList = (RadioButton) findViewById(R.id.rb_apprenticeList);
        rbRouseApprentice = (RadioButton) findViewById(R.id.rb_rouse_apprentice);
        rgMasterApprentice.setOnCheckedChangeListener(this);
        vpMasterApprentice = (ViewPager) findViewById(R.id.vp_masterApprentice);
        vpMasterApprentice.addOnPageChangeListener(this);
        viewRefresh = (MaterialRefreshLayout) findViewById(R.id.viewRefresh);
        viewRefresh.setLoadMore(false);
        viewRefresh.setMaterialRefreshListener(new RefreshListener());
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Pull-to-refresh is allowed only while the app bar is fully expanded; in the collapsed
        // and intermediate states it is disabled.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    viewRefresh.setRefreshable(true);
                } else if (state == State.COLLAPSED) {
                    viewRefresh.setRefreshable(false);
                } else {
                    viewRefresh.setRefreshable(false);
                }
            }
        });
        findViewById(R.id.viewBack).setOnClickListener(this);
        findViewById(R.id.img_bill).setOnClickListener(this);
    }

    private void initAdapter() {
        // Insertion order fixes page indices: 0 is the apprentice list and 1 is rouse apprentice,
        // matching setCurrentItem in onCheckedChanged and child order in the radio group.
        initFragment(new AgentApprenticeListFragment(), HciApplication.getContext().getResources().getString(R.string.apprentice_list));
        initFragment(new AgentRouseApprenticeFragment(), HciApplication.getContext().getResources().getString(R.string.rouse_apprentice));
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs);
        vpMasterApprentice.setAdapter(adapter);
        initData();
    }

    private void initFragment(Fragment fragment, String tab) {
        tabs.add(tab);
        fragments.add(fragment);
    }

    private void initData() {
        // Posted with a 50 ms delay so the refresh starts after onCreate has returned on the UI
        // thread.
        viewRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewRefresh.updateListener();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBack:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Radio child index equals page index; clicking the button checks it, and onCheckedChanged
        // then updates curPage for swipes as well as taps.
        rgMasterApprentice.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_apprenticeList:
                vpMasterApprentice.setCurrentItem(0);
                curPage = 4;
                break;
            case R.id.rb_rouse_apprentice:
                vpMasterApprentice.setCurrentItem(1);
                curPage = 5;
                break;
        }
    }

    class RefreshListener extends MaterialRefreshListener {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // First refresh: waits for fragments.size() completions (2 here), posts tag 3 and
            // loads the header. Later refreshes wait for one completion and post only the current
            // page's tag.
            if (isFirstInit) {
                isFirstInit = false;
                refreshNum = fragments.size();
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(3));
                // Built with the no-argument constructor; no uid or token is set here.
                MasterApprenticeTask asyncTask = new MasterApprenticeTask(new UserReq());
                asyncTask.execute();
            } else {
                refreshNum = 1;
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(curPage));
            }
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        }
    }

    @Subscribe
    public void updateListData(AgentMasterApprenticeEvent event) {
        switch (event.getTag()) {
            // Example: after the first refresh refreshNum is 2; the first tag 6 leaves 1 and the
            // spinner keeps going, the second leaves 0 and it stops. Using <= 0 also covers extra
            // events.
            case 6:
                refreshNum--;
                if (refreshNum <= 0) viewRefresh.finishRefresh();
                break;
            // Tag 7 turns load-more on and starts it; tag 8 ends it and turns it off again, so
            // load-more is active only between the two.
            case 7:
                viewRefresh.setLoadMore(true);
                viewRefresh.autoRefreshLoadMore();
                break;
            case 8:
                viewRefresh.finishRefreshLoadMore();
                viewRefresh.setLoadMore(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * 获得代理师徒信息
     */
    class MasterApprenticeTask extends ApiBaseAsyncTask {
        private UserReq userReq;

        public MasterApprenticeTask(UserReq userReq) {
            super(AgentMasterApprenticeActivity.this, -1, true);

            this.userReq = userReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getApprentice(userReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Header fields are filled only when the result exists and its "status" is true; any
            // parsing failure inside leaves the header unchanged.
            if (result != null && (boolean) result.get("status")) {
                try {
                    // The "data" map is turned into JSON text and parsed by Gson into
                    // MasterApprenticeInfo.
                    JSONObject jsonObject = new JSONObject((HashMap) result.get("data"));
                    MasterApprenticeInfo masterApprenticeInfo = GsonImpl.get().toObject(jsonObject.toString(), MasterApprenticeInfo.class);
                    // Tab labels get their counts appended, for example "label (12)".
                    rbApprenticeList.setText(HciApplication.getContext().getResources().getString(R.string.apprentice_list) + " (" + masterApprenticeInfo.getApprenticeTotal() + ")");
                    rbRouseApprentice.setText(HciApplication.getContext().getResources().getString(R.string.rouse_apprentice) + " (" + masterApprenticeInfo.getSleepingTotal() + ")");
                    MasterApprenticeInfo.PersonalEarningsInfo earnings = masterApprenticeInfo.getPersionalEarnings();
                    MasterApprenticeInfo.MasterEarningsInfo masterEarnings = masterApprenticeInfo.getMasterEarnings();
                    if (null != earnings) {
                        tvTodayEarnings.setText(earnings.getTodayEarnings() + "");
                        tvYesterdayEarnings.setText(earnings.getYestodayEarnings() + "");
                        tvTotalEarnings.setText(earnings.getAllEarnings() + "");
                    }
                    // The master card is hidden when there is no master earnings object or its
                    // earnings value is -1.
                    if (null == masterEarnings || masterEarnings.getMasterEarnings() == -1) {
                        viewMaster.setVisibility(View.GONE);
                    } else {
                        viewMaster.setVisibility(View.VISIBLE);
                        GlideLoadUtils.getInstance().glideLoad(AgentMasterApprenticeActivity.this, masterEarnings.getHeaderPic(), imgMaster);
                        tvMaster.setText(masterEarnings.getMasterNickname());
                        tvMasterTotalEarnings.setText(masterEarnings.getMasterEarnings() + "");
                    }
                } catch (Exception e) {
                }
            } else {
                // With a null result the message is the network error text when no network is
                // available, otherwise the API error text; a failed non-null result shows the
                // server's "msg".
                String msg = result == null ? !NetworkUtil.isNetworkAvailable(HciApplication.getContext()) ? HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt) : HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt) : (String) result.get("msg");
                DialogUtil.newAlertDialog(AgentMasterApprenticeActivity.this, Gravity.CENTER, -1, msg).show();
            }
        }
    }
}
