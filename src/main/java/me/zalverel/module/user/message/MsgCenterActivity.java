/*
 * Shows a message center with two swipeable pages, notices first and announcements second, kept in
 * step with a tab bar. On creation it registers with EventBus, builds the pages, then posts a list
 * request; the response is re-posted on the bus so that msgCenterEvent can update the unread
 * counts. The edit button switches an edit mode held in the static fields check and nidS. Pressing
 * it again with ids in nidS sends a status update for those ids. onDestroy resets the static state
 * and unregisters from the bus.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.MsgUpdateStatusParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateStatusResp;
import me.zalverel.hci.R;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.zalverel.views.MsgNavView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息中心页面
 */
public class MsgCenterActivity extends AppCompatActivity implements View.OnClickListener, MsgNavView.MyNavOnClickListener {
    private TextView tvDel;
    private MsgNavView navMsg;
    private ViewPager vpMsg;
    private MsgNoticeFragment noticeFragment;
    private MsgAnnounceFragment announceFragment;
    /**
     * The order here fixes the page indices: 0 is the notice page and 1 the announcement page,
     * which onPageSelected relies on to hide the edit button.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Edit-mode flag and the selected notice ids are static, so they outlive this activity;
     * onDestroy resets both.
     */
    public static boolean check = false;
    public static List<String> nidS = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later instance of this page starts out of edit mode, with nothing selected.
        check = false;
        nidS.clear();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        // Registration comes before initData so that the subscriber is in place before the list
        // response can be posted.
        EventBus.getDefault().register(this);
        StatusBarUtil.updateStatusColor(this);
        // init must look up vpMsg before initAdapter sets its adapter, and initAdapter must create
        // noticeFragment before any tvDel click calls refresh on it.
        init();
        initAdapter();
        initData();
    }

    private void initAdapter() {
        noticeFragment = new MsgNoticeFragment();
        fragments.add(noticeFragment);
        announceFragment = new MsgAnnounceFragment();
        fragments.add(announceFragment);
        vpMsg.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, null));
    }

    private void initData() {
        // Sends the list request without a dialog; a non-null response with data is not handled
        // here but posted on the bus, where msgCenterEvent picks it up; onFail leaves the screen
        // unchanged.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GetList, new MsgListParams(new UserReq(), "1"), MsgCenterResp.class, new OkHttpCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                MsgCenterResp centerResp = (MsgCenterResp) resp;
                if (centerResp != null && centerResp.getData() != null) {
                    EventBus.getDefault().post(centerResp);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        navMsg = (MsgNavView) findViewById(R.id.navMsg);
        navMsg.setOnClickListener((MsgNavView.MyNavOnClickListener) this);
        tvDel = (TextView) findViewById(R.id.tvDel);
        tvDel.setOnClickListener(this);
        vpMsg = (ViewPager) findViewById(R.id.vpMsg);
        vpMsg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                navMsg.setCheckItem(position);
                // Page 1 is the announcement page, which has no edit button; every other page
                // shows it.
                if (position == 1) {
                    tvDel.setVisibility(View.GONE);
                } else {
                    tvDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Three cases: outside edit mode a tap enters it and relabels the button; in edit mode
            // with no ids selected it leaves edit mode; with ids selected it calls updateStatus,
            // which leaves edit mode only once the server accepts. Example: two ids selected, tap,
            // the request goes out and the label stays on del until status "200" comes back.
            case R.id.tvDel:
                if (check) {
                    if (nidS.size() == 0) {
                        tvDel.setText(R.string.edit);
                        check = false;
                    } else {
                        updateStatus();
                    }
                } else {
                    check = true;
                    tvDel.setText(R.string.del);
                }
                // Runs in every branch so the notice page redraws with the new check value; in the
                // updateStatus branch it runs before the response arrives.
                noticeFragment.refresh();
                break;
        }
    }

    @Override
    public void myNavClick(int position) {
        // Switching the page fires onPageSelected, which syncs the tab highlight and the edit
        // button.
        vpMsg.setCurrentItem(position);
    }

    @Subscribe
    public void msgCenterEvent(MsgCenterResp event) {
        if (event != null && event.getData() != null) {
            MsgCenterResp.DataBean dataBean = event.getData();
            // Both tab badges are set from a single response: notice unread first, announcement
            // unread second.
            navMsg.setNoticeNum(dataBean.getNotice_unread(), dataBean.getAnnounce_unread());
        }
    }

    // 消息中心状态更新
    private void updateStatus() {
        // Sends the current contents of nidS, with the action set to "1".
        MsgUpdateStatusParams params = new MsgUpdateStatusParams(new UserReq(), nidS);
        params.setAction("1");
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.UpateStatus, params, UpdateStatusResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                UpdateStatusResp statusResp = (UpdateStatusResp) resp;
                // Only status "200" clears the selection, leaves edit mode and reloads the notice
                // list through its viewRefresh; any other status shows the server message and
                // keeps edit mode and the selection as they were.
                if ("200".equals(statusResp.getStatus())) {
                    nidS.clear();
                    check = false;
                    tvDel.setText(R.string.edit);
                    noticeFragment.viewRefresh.updateListener();
                } else {
                    T.ToastShow(MsgCenterActivity.this, statusResp.getMsg(), T.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
}
