/*
 * Loads the user's schemes into a pull-to-refresh list. onCreate either opens the login screen or
 * starts a refresh, and every refresh runs MySchemeTask, whose result replaces the shared schemes
 * list and sets the empty-state text. The login result then decides between loading and finishing.
 */
package me.zalverel.module.user.schemepop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.allScheme.adapter.AllSchemeAdapter;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;

/**
 * "我的方案": the expert schemes the user bought (Expert.personalscheme); a row opens the scheme.
 * A logged-out user is sent to log in first. Reached through MainActivity code 17.
 */
public class SchemePopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This request code for the login screen is matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 17;

    private MaterialRefreshLayout viewRefresh;
    private TextView tvEmpty;
    /**
     * This list is shared with AllSchemeAdapter as its data and is refilled in place by
     * MySchemeTask.
     */
    private final List<ExpertAllSchemeResp.DataBean> schemes = new ArrayList<>();
    private AllSchemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_pop);
        // The views must exist before the login check, because a logged-in user starts a refresh
        // straight away.
        initView();
        // A true return is treated as the login screen having been opened, so loading waits for
        // onActivityResult.
        if (!LoginUtil.showLoginWindowActivity(this, REQUEST_LOGIN)) {
            // This is the same call made after a successful login, so both paths start the first
            // load the same way.
            viewRefresh.updateListener();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_scheme);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        adapter = new AllSchemeAdapter(this, schemes, -1, -1);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        viewRefresh = (MaterialRefreshLayout) findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Each refresh starts a new task, because an AsyncTask runs only once.
                new MySchemeTask().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // The stored login is checked rather than resultCode, so leaving the login screen
            // without logging in also finishes this activity.
            if (PageUtil.isLogin(this)) {
                viewRefresh.updateListener();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    class MySchemeTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Expert.getInstance().personalscheme(new MySchemeReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The UI is not touched once the activity is closing, for example after back was
            // pressed during the load.
            if (isFinishing()) {
                return;
            }
            // The refresh indicator is stopped on success and on failure alike.
            viewRefresh.finishRefreshing();
            boolean ok = result != null && Boolean.TRUE.equals(result.get("status"));
            if (ok) {
                // data is serialised again so that GsonImpl can bind it to the DataBean type.
                List<ExpertAllSchemeResp.DataBean> list = GsonImpl.get().toList(GsonImpl.get().toJson(result.get("data")),
                        ExpertAllSchemeResp.DataBean.class);
                schemes.clear();
                // A null list is treated as empty, which still clears the old rows.
                if (list != null) {
                    schemes.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
            // The empty text follows the outcome: the no-scheme message on success, the
            // load-failed message with no response, and otherwise the server's msg ("null" if
            // absent). A failure keeps the old rows, so this text appears only if there were none.
            tvEmpty.setText(ok ? getString(R.string.expert_no_scheme)
                    : result == null ? getString(R.string.expert_load_failed) : "" + result.get("msg"));
            tvEmpty.setVisibility(schemes.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
