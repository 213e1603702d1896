/*
 * Shows a ranking screen: a list of ranked entries under a header that holds the current user's
 * avatar, rank, nickname and gains. initView wires the title bar, builds the header through
 * setHeadView and registers a pull-to-refresh listener that starts RankingDataAsync. The task's
 * onPostExecute fills the header fields and refills dataList, the list the adapter shares by
 * reference. After the header's top block is first laid out, its height is measured and a scroll
 * listener fades the title bar from transparent to opaque white across that distance.
 */
package me.zalverel.module.user.task.agent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.agent.adapter.AgentRankingAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.ScrollListView;

import org.json.JSONObject;

/**
 * 代理排行
 */
public class AgentRankingActivity extends BaseActivity implements View.OnClickListener {

    private View viewHead;
    private ImageView imgBack;
    private TextView tvTitle;
    private View viewHeadLine;
    private MaterialRefreshLayout refreshView;
    private ScrollListView listRanking;

    private AgentRankingAdapter adapter;
    /**
     * The same instance is handed to the adapter, so onPostExecute must mutate it in place (clear,
     * addAll) instead of reassigning it, or the adapter would keep showing the old list.
     */
    private List<AgentRankingInfo.AgentRankingItemInfo> dataList = new ArrayList<>();
    private AgentRankingInfo agentRankingInfo;
    /**
     * Scroll distance over which the title bar fades in; it stays 0 until the first layout of
     * viewTop sets it.
     */
    private int viewTopHeight;
    private ImageView imgMyUser;
    private TextView textMyUser;
    private TextView textMyRankingNum;
    private TextView textMyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_ranking);
        initView();
    }

    @Override
    protected void initView() {
        setNavigationBarStatusBarTranslucent(this);
        viewHead = findViewById(R.id.viewHead);
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewHeadLine = findViewById(R.id.viewHeadLine);
        // The bar starts transparent with the title and divider hidden, matching the top <= 0
        // state of the scroll listener.
        viewHead.setBackgroundColor(Color.TRANSPARENT);
        imgBack.setImageResource(R.drawable.back);
        tvTitle.setText(R.string.top_rate);
        tvTitle.setAlpha(0);
        viewHeadLine.setAlpha(0);

        refreshView = (MaterialRefreshLayout) findViewById(R.id.refreshView);
        // Only pull-to-refresh is used; onRefreshLoadMore below is empty.
        refreshView.setLoadMore(false);
        listRanking = (ScrollListView) findViewById(R.id.listRanking);
        adapter = new AgentRankingAdapter(this, dataList);
        listRanking.setAdapter(adapter);
        setHeadView(listRanking);

        refreshView.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Each pull starts a new task; onPostExecute calls finishRefresh to close the
                // indicator.
                new RankingDataAsync().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {}
        });

        // viewRoot gets the listener too, but onClick acts only on viewBack.
        findViewById(R.id.viewRoot).setOnClickListener(this);
        findViewById(R.id.viewBack).setOnClickListener(this);
    }

    public void setHeadView(ScrollListView listView) {
        // Inflated with no parent; addHeaderView at the end attaches it to the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.fragment_agent_ranking_top, null);
        imgMyUser = (ImageView) headView.findViewById(R.id.imgMyUser);
        textMyUser = (TextView) headView.findViewById(R.id.textMyUser);
        textMyRankingNum = (TextView) headView.findViewById(R.id.textMyRankingNum);
        textMyBean = (TextView) headView.findViewById(R.id.textMyBean);

        View viewTop = headView.findViewById(R.id.viewTop);
        viewTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is read and the scroll listener installed only on
                // the first layout pass, not on every later one.
                viewTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewTopHeight = viewTop.getHeight();
                listView.setScrollListener(new ScrollListView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int top) {
                        // Three ranges: not scrolled (transparent), within viewTop's height
                        // (partial fade) and beyond it (fully opaque).
                        if (top <= 0) {
                            viewHead.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            tvTitle.setAlpha(0.0f);
                            imgBack.setImageResource(R.drawable.back);
                            viewHeadLine.setAlpha(0.0f);
                        } else if(top <= viewTopHeight){
                            // With viewTopHeight 400 and top 100, ratio is 0.25, background alpha
                            // is (int)63.75 = 63 and the white back icon stays since ratio <= 0.5;
                            // at top 300, ratio 0.75 gives alpha 191 and the black icon.
                            float ratio = (float) top / viewTopHeight;
                            viewHead.setBackgroundColor(Color.argb((int)(255 * ratio), 255, 255, 255));
                            tvTitle.setAlpha(ratio);
                            viewHeadLine.setAlpha(ratio);
                            if (ratio <= 0.5) {
                                imgBack.setImageResource(R.drawable.back);
                            } else {
                                imgBack.setImageResource(R.drawable.back_black);
                            }
                        } else {
                            viewHead.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            tvTitle.setAlpha(1.0f);
                            imgBack.setImageResource(R.drawable.back_black);
                            viewHeadLine.setAlpha(1.0f);
                        }
                    }
                });
                refreshView.updateListener();
            }
        });
        listView.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewBack) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshView == null) {
            return;
        }
        // Guarded because refreshView is only assigned in initView; this stops any running refresh
        // indicator when the screen closes.
        refreshView.finishRefresh();
    }

    class RankingDataAsync extends ApiBaseAsyncTask {

        public RankingDataAsync() {
            super(AgentRankingActivity.this, -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // uid and token default to "" and are concatenated onto "" so the request always gets
            // strings, empty when nothing is stored.
            return InvitationApi.getInstance().getRanking(new UserReq("" +
                    SharedPreferencesHelper.getInstance().getData("uid", ""),
                    ""+SharedPreferencesHelper.getInstance().getData("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            refreshView.finishRefresh();

            // A null result means no response: the message depends on whether the network is
            // available. Otherwise the server's own msg is shown.
            if (result == null || !(boolean) result.get("status")) {
                String msg = "";
                if (result == null) {
                    if (!NetworkUtil.isNetworkAvailable(HciApplication.getContext())) {
                        msg = HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt);
                    } else {
                        msg = HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt);
                    }
                } else {
                    msg = (String) result.get("msg");
                }
                DialogUtil.newAlertDialog(AgentRankingActivity.this,
                        Gravity.CENTER, -1, msg).show();
                return;
            }

            // The data map is turned into a JSONObject and then a JSON string so Gson can map it
            // onto AgentRankingInfo.
            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            JSONObject json = new JSONObject(data);
            agentRankingInfo = GsonImpl.get().toObject(json.toString(), AgentRankingInfo.class);
            if (agentRankingInfo == null) {
                return;
            }
            // Header fields change only when personalInfo is present; otherwise the previous
            // values stay.
            if (agentRankingInfo.personalInfo != null) {
                GlideLoadUtils.getInstance().glideLoad(AgentRankingActivity.this, agentRankingInfo.personalInfo.getHeaderPic(), imgMyUser, R.drawable.ic_user);
                textMyRankingNum.setText(agentRankingInfo.personalInfo.getRanking());
                textMyUser.setText(agentRankingInfo.personalInfo.getNickname());
                textMyBean.setText(agentRankingInfo.personalInfo.getGains());
            }
            // The list is replaced only when rankList is non-null, so a response without it leaves
            // the earlier rows on screen.
            if (agentRankingInfo.rankList != null) {
                dataList.clear();
                dataList.addAll(agentRankingInfo.rankList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
