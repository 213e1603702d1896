/*
 * Shows one expert's profile header and article list, fetched together in a single request keyed
 * by the expertId from the launching intent, and lets the user follow or unfollow that expert. The
 * refresh listener's pull-down and pull-up callbacks both run that same center request, which
 * fills the header views and replaces the article list. The follow button's current label decides
 * which follow request is sent; on success the task relabels the button and posts an
 * ExpertAttentionEvent on EventBus. This activity subscribes to that event while it is alive, so
 * each successful follow change also reloads the center, including the fan count.
 */
package me.zalverel.module.news.expert.center;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.resp.ExpertCenterResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.center.adapter.ExpertCenterAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ExpertCenterActivity extends AppCompatActivity implements View.OnClickListener {
    private MaterialRefreshLayout expertCenterRefresh;

    private ListView lvExpertCenter;
    /**
     * Backing list for the adapter; each successful center reply clears and refills it, so
     * articles are never paged or appended.
     */
    private List<ExpertCenterResp.DataBean.ArticleListBean> mDatas = new ArrayList<>();
    private ExpertCenterAdapter expertCenterAdapter;
    private TextView tvFans;
    private CircleImageView imgThumbnail;
    private TextView tvName;
    private TextView tvProfession;
    private TextView tvAttention;
    private TextView tvIntroduce;
    private TextView tvHitRate;
    private TextView tvHitDesc;
    private TextView tvHighestRed;
    private TextView tvHighestRedDesc;
    /**
     * Expert whose center is shown; -1 when the intent carries no expertId extra, and that value
     * is still sent in requests.
     */
    private int expertId;

    /**
     * True only until the first refresh has started its request.
     */
    private boolean isShowLoadDialog=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_center);
        StatusBarUtil.updateStatusColor(this, R.color.red_D6332E);

        expertId = getIntent().getIntExtra("expertId", -1);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView comes first because initAdapter uses lvExpertCenter and expertCenterRefresh,
        // which it looks up.
        initView();
        initAdapter();
    }


    private void initAdapter() {
        expertCenterAdapter = new ExpertCenterAdapter(this,mDatas, -1, -1);
        lvExpertCenter.setAdapter(expertCenterAdapter);
        expertCenterRefresh.updateListener();
    }

    private void initView() {
        expertCenterRefresh = (MaterialRefreshLayout) findViewById(R.id.expertCenter_refresh);
        lvExpertCenter = (ListView) findViewById(R.id.lv_expertCenter);
        // Inflated against the list only for its layout parameters and not attached, because
        // addHeaderView below attaches it as the list's first row.
        View headerExpertCenter = LayoutInflater.from(this).inflate(R.layout.expert_center_header, lvExpertCenter, false);
        initHeaderView(headerExpertCenter);
        lvExpertCenter.addHeaderView(headerExpertCenter);

        expertCenterRefresh.finishRefresh();
        // Pull-up loading is off, since the request carries only the expert id and the whole
        // article list comes back at once.
        expertCenterRefresh.setLoadMore(false);
        expertCenterRefresh.setMaterialRefreshListener(new ExpertMaterialRefreshListener());

    }

    private void initHeaderView(View headerExpertCenter) {
        headerExpertCenter.findViewById(R.id.img_back).setOnClickListener(this);
        headerExpertCenter.findViewById(R.id.ll_wenhao).setOnClickListener(this);

        tvFans = (TextView) headerExpertCenter.findViewById(R.id.tvFans);
        imgThumbnail = (CircleImageView) headerExpertCenter.findViewById(R.id.img_thumbnail);
        tvName = (TextView) headerExpertCenter.findViewById(R.id.tv_name);
        tvProfession = (TextView) headerExpertCenter.findViewById(R.id.tv_profession);
        tvAttention = (TextView) headerExpertCenter.findViewById(R.id.tv_attention);
        tvIntroduce = (TextView) headerExpertCenter.findViewById(R.id.tv_introduce);
        tvHitRate = (TextView) headerExpertCenter.findViewById(R.id.tv_hitRate);
        tvHitDesc = (TextView) headerExpertCenter.findViewById(R.id.tv_hitDesc);
        tvHighestRed = (TextView) headerExpertCenter.findViewById(R.id.tv_highestRed);
        tvHighestRedDesc = (TextView) headerExpertCenter.findViewById(R.id.tv_highestRedDesc);

        tvAttention.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_wenhao:
                DialogUtil.showSimpleDialog(this);
                break;
            case R.id.tv_attention:
                // Follow requests go out only when PageUtil reports a logged-in user.
                if (PageUtil.isActivityLogin(this, 0)) {
                    // The visible label serves as the follow state: when it reads 已关注, status 0 is
                    // sent and the label becomes +关注 on success; otherwise status 1 is sent and it
                    // becomes 已关注.
                    if(tvAttention.getText().toString().equals("已关注")){
                        new ExpertAttentionTask(this, R.string.loading, true, 0).execute(new ExpertAttentionReq(expertId,0));
                    }else{
                        new ExpertAttentionTask(this, R.string.loading, true, 1).execute(new ExpertAttentionReq(expertId,1));
                    }
                }
                break;
        }
    }

    /**
     * Pull-up refetches the whole center without a dialog rather than loading a further page.
     */
    private void moreData() {
        getData(false);
    }

    private void getData(boolean isLoading) {
        new ExpertCenterTask(this, R.string.load_pay, isLoading).execute(new ExpertHomecenterReq(expertId));

    }

    class ExpertMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            initData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            moreData();
        }
    }
    /**
     * The first call passes true and then clears the flag, so only the first refresh shows a
     * loading dialog.
     */
    private void initData() {
        getData(isShowLoadDialog);
        if(isShowLoadDialog){
            isShowLoadDialog=false;
        }
    }

    class ExpertCenterTask extends BaseAsyncTask<ExpertHomecenterReq> {
        public ExpertCenterTask(Context context, @StringRes int message, boolean showDialog) {
            super(context, message, showDialog);
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertHomecenterReq... p) {
            try {
                // Waits 250 ms before the request; an interrupt is only printed and the request
                // still goes out.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().homecenter(p[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // The indicator is stopped before the reply is checked, so it also stops on a null or
            // failed reply.
            expertCenterRefresh.finishRefreshing();
            // An error reply (status false) or one without a data block carries no center to show.
            if (result != null && (boolean) result.get("status")) {
                JSONObject object = new JSONObject(result);
                ExpertCenterResp expertCenterResp = new Gson().fromJson(object.toString(), ExpertCenterResp.class);
                if (expertCenterResp.getData() == null) {
                    return;
                }
                // Header and list are handled separately: a missing expertInfo leaves the header
                // as it was, but the article list is still applied.
                ExpertCenterResp.DataBean.ExpertInfoBean expertInfo = expertCenterResp.getData().getExpertInfo();

                if (expertInfo != null) {
                    GlideLoadUtils.getInstance().glideLoad(ExpertCenterActivity.this, expertInfo.getThumbnail(), imgThumbnail);
                    tvName.setText(expertInfo.getName());
                    tvProfession.setText(expertInfo.getProfession());
                    // These labels are the exact text onClick compares against, so they must stay
                    // identical to the string checked there.
                    if(expertInfo.isIsFans()){
                        tvAttention.setText("已关注");
                    }else{
                        tvAttention.setText("+关注");
                    }

                    tvIntroduce.setText(expertInfo.getIntroduce());
                    // The + "" turns the value into text; setText given a bare int would treat it
                    // as a string resource id.
                    tvHitRate.setText(expertInfo.getHitRate() + "");
                    tvHitDesc.setText(expertInfo.getHitDesc());
                    tvHighestRed.setText(expertInfo.getHighestRed() + "");
                    tvHighestRedDesc.setText(expertInfo.getHighestRedDesc());
                    tvFans.setText("粉丝  " + expertInfo.getFans());

                }

                List<ExpertCenterResp.DataBean.ArticleListBean> articleList = expertCenterResp.getData().getArticleList();
                if (articleList != null) {
                    mDatas.clear();
                    mDatas.addAll(articleList);
                    expertCenterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    class ExpertAttentionTask extends BaseAsyncTask<ExpertAttentionReq> {

        /**
         * 0 when this task unfollows and 1 when it follows, as chosen in onClick; it picks the
         * label set on success.
         */
        private int status;

        public ExpertAttentionTask(Context context, @StringRes int message, boolean showDialog,int status) {
            super(context, message, showDialog);
            this.status = status;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertAttentionReq... p) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attention(p[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null){
                // This local shadows the field, so the task's own mode has to be read as
                // this.status below.
                boolean status = (boolean)result.get("status");
                if(status){
                    if(this.status==0){
                        tvAttention.setText("+关注");
                    }else{
                        tvAttention.setText("已关注");
                    }
                    // Because this activity is itself subscribed, the post leads to
                    // expertAttentionRefresh reloading the center; a failed or null reply changes
                    // neither the label nor the data.
                    EventBus.getDefault().post(new ExpertAttentionEvent());
                }
            }
        }
    }

    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent expertAttentionEvent){
        getData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus stops holding and calling this
        // finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
