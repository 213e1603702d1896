/*
 * Shows a paged list of schemes in a pull-to-refresh list: a pull down reloads from page 1, a pull
 * up asks for the next page, and each request runs in AllSchemeTask off the main thread. The
 * refresh listener and the task share the page counter and the mData list that the adapter
 * displays. The task's result step decides three things: whether rows replace or extend mData,
 * whether a failed load-more rolls the page back, and whether pulling up stays enabled.
 */
package me.zalverel.module.news.expert.allScheme;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.allScheme.adapter.AllSchemeAdapter;
import me.zalverel.utils.StatusBarCompat;
import me.zalverel.utils.StatusBarUtil;

import org.json.JSONObject;

public class AllSchemeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One-based page number of the next request; reset to 1 on refresh and moved up by one on
     * load-more.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply with fewer rows than this is taken as the last page.
     */
    private int pageSize = 15;
    private MaterialRefreshLayout refreshAllScheme;
    private ListView lvAllScheme;
    private AllSchemeAdapter allSchemeAdapter;
    /**
     * Handed to the adapter and only changed in place, so clear and addAll followed by
     * notifyDataSetChanged are what update the list on screen.
     */
    private List<ExpertAllSchemeResp.DataBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_scheme);

        StatusBarUtil.updateStatus(this,R.color.color_title);

        // initView must run first, since initAdapter reads lvAllScheme and refreshAllScheme, which
        // it looks up.
        initView();
        initAdapter();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.all_scheme);
        findViewById(R.id.img_back).setOnClickListener(this);

        refreshAllScheme = (MaterialRefreshLayout) findViewById(R.id.refreshAllScheme);
        lvAllScheme = (ListView) findViewById(R.id.lvAllScheme);
        // Pull-up loading starts enabled; the task turns it off once a short page arrives.
        refreshAllScheme.setLoadMore(true);
        refreshAllScheme.finishRefresh();
        refreshAllScheme.finishRefreshLoadMore();
        refreshAllScheme.setMaterialRefreshListener(new AllSchemeRefreshListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void initAdapter() {
        allSchemeAdapter = new AllSchemeAdapter(this, mData, -1, -1);
        lvAllScheme.setAdapter(allSchemeAdapter);
        refreshAllScheme.updateListener();
    }

    public void initStatusBar(View viewStatusBar, Context activity, @Nullable int colorId) {
        if (StatusBarCompat.isStatusBarSetable()) {
            viewStatusBar.setVisibility(View.VISIBLE);
            viewStatusBar.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(activity);
            if (0 != colorId) {
                viewStatusBar.setBackgroundColor(getResources().getColor(colorId));
            }
        }
    }

    /**
     * Requests are made only from the refresh listener, which sets page just before calling this.
     */
    private void getData() {
        new AllSchemeTask(this).execute(new ExpertListReq(page,pageSize));
    }

    class AllSchemeRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            getData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // page is advanced before the request is built, and the task reads the value current
            // at execute time. A failed load-more sets it back.
            page++;
            getData();
        }
    }


    class AllSchemeTask extends BaseAsyncTask<ExpertListReq> {
        /**
         * Page this task asked for, read from the request so the result step does not depend on
         * the shared page field, which may have changed by then.
         */
        private int pageIndex;

        public AllSchemeTask(Context context) {
            super(context, R.string.load_pay, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertListReq... p) {
            ExpertListReq req = p[0];
            pageIndex = req.getPage();
            return Expert.getInstance().hotScheme(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // The page number picks which indicator to stop: page 1 came from a pull down, any
            // other page from a pull up.
            if(pageIndex==1){
                refreshAllScheme.finishRefresh();
            }else{
                refreshAllScheme.finishRefreshLoadMore();
                // A load-more that brings no rows does not count, so the next pull asks for it again.
                if(result==null||result.get("data")==null){
                    page=pageIndex-1;
                }
            }
            if(result!=null){
                JSONObject object = new JSONObject(result);
                ExpertAllSchemeResp expertAllSchemeResp = new Gson().fromJson(object.toString(), ExpertAllSchemeResp.class);
                List<ExpertAllSchemeResp.DataBean> data = expertAllSchemeResp.getData();
                if(data!=null){
                    int dataSize = data.size();
                    // Page 1 replaces the rows; later pages are appended, e.g. page 2 adds rows 16
                    // to 30 behind the first 15.
                    if(pageIndex==1){
                        mData.clear();
                    }
                    mData.addAll(data);
                    // With pageSize 15, a reply of 15 rows keeps pull-up enabled, while 9 or 0
                    // rows mark the end and disable it; a later full first page from a pull down
                    // turns it back on.
                    if(dataSize<pageSize){
                        allSchemeAdapter.setNoMoreData(true);
                        refreshAllScheme.setLoadMore(false);
                    }else{
                        allSchemeAdapter.setNoMoreData(false);
                        refreshAllScheme.setLoadMore(true);
                    }
                    allSchemeAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
