/*
 * Sets up a screen that pages between four expert list fragments under a sliding tab strip, with a
 * back button that finishes the activity. onCreate finds the views, attaches a
 * BaseViewPagerAdapter built over the shared fragments and tabs lists, then fills those lists and
 * binds the tab strip to the pager.
 */
package me.zalverel.module.news.expert.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.list.all.AllExpertFragment;
import me.zalverel.module.news.expert.list.attention.AttentionExpertFragment;
import me.zalverel.module.news.expert.list.hitRate.HitRateExpertFragment;
import me.zalverel.module.news.expert.list.hotTop.HotTopExpertFragment;

public class ExpertMainListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page fragments and their titles, kept in matching order by addFragment; both lists are
     * handed to the pager adapter while still empty.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private SlidingTabLayout tabExpertList;
    private ViewPager vpExpertList;
    private BaseViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_list);
        initView();
        // initView must run first because initAdapter attaches the adapter to vpExpertList, which
        // stays null until findViewById assigns it; initFragment comes last so pages are added to
        // the lists given to the adapter and then announced with notifyDataSetChanged.
        initAdapter();
        initFragment();
    }

    protected void initFragment() {
        super.initView();
        addFragment(new AllExpertFragment(), "全部");
        addFragment(new HitRateExpertFragment(), "命中率榜");
        addFragment(new HotTopExpertFragment(), "人气榜");
        addFragment(new AttentionExpertFragment(), "关注");
        // The tab strip gets its own title array, which must list the same four titles in the same
        // order as the addFragment calls above, or tab labels and pages will not line up.
        tabExpertList.setViewPager(vpExpertList, new String[]{"全部", "命中率榜", "人气榜", "关注"});
        pagerAdapter.notifyDataSetChanged();
    }

    private void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        tabs.add(title);
    }

    private void initAdapter() {
        pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs);
        vpExpertList.setAdapter(pagerAdapter);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.expert_list);
        tabExpertList = (SlidingTabLayout) findViewById(R.id.tab_expertList);
        vpExpertList = (ViewPager) findViewById(R.id.vp_expertList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
