/*
 * Filter screen for in-play leagues: two tabbed fragments sit in a ViewPager, and each receives
 * the event_status list and category_id from the launching intent. onCreate must call init before
 * initAdapter, because init reads the extras and finds the views that initAdapter and initFragment
 * use. Each tab gets a custom view whose text "selected" state is toggled by a tab listener.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.CustomViewPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

/**
 * description:  滚球联赛 筛选页面
 */
public class RollSeriesFiltrateActivity extends HciActivity implements View.OnClickListener {
    private TabLayout tabFiltrate;
    private ViewPager vpFiltrate;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private List<String> event_statuses;
    private String category_id;
    private String tag = "RollSeriesFiltrateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        StatusBarUtil.initWindows(this);
        init();
        initAdapter();
    }

    private void initAdapter() {
        // Clearing first keeps fragments and titles from doubling if this is run again.
        fragments.clear();
        tabs.clear();
        initFragment(new RollSeriesAllFiltrateFragment(), "全部");
        initFragment(new RollSeriesAreaFiltrateFragment(), "地区");
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        vpFiltrate.setAdapter(adapter);
        tabFiltrate.setupWithViewPager(vpFiltrate);
        // setTabStyle comes after setFragments, because it loops over adapter.getCount() and fills
        // each tab's text from tabs by the same index.
        adapter.setFragments(fragments, tabs);
        setTabStyle(adapter);
    }

    private void init() {
        event_statuses = getIntent().getStringArrayListExtra("event_status");
        category_id = getIntent().getStringExtra("category_id");
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.soccer_filtrate);
        tabFiltrate = (TabLayout) findViewById(R.id.tab_filtrate);
        vpFiltrate = (ViewPager) findViewById(R.id.vp_filtrate);
    }

    private void initFragment(Fragment fragment, String title) {
        Bundle data = new Bundle();
        // getStringArrayListExtra returns an ArrayList, so the cast holds. If the extra is
        // missing, null is stored under "event_status".
        data.putStringArrayList("event_status", (ArrayList<String>) event_statuses);
        data.putString("category_id", category_id);
        fragment.setArguments(data);
        fragments.add(fragment);
        tabs.add(title);
    }

    private void setTabStyle(CustomViewPagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabFiltrate.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            // The tab listener is attached only after this loop, so the first tab's selected look
            // is set here by hand.
            if (i == 0)
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tabs.get(i));
        }
        tabFiltrate.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                    // Also moves the pager, so tapping a tab switches the page shown.
                    vpFiltrate.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null)
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so any click closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
