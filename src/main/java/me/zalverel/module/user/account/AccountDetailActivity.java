/*
 * Hosts a two-tab account detail screen and opens item detail pages on top of it when an
 * AccountDetailEvent arrives. initData sets the tab titles and the starting tab, and initView uses
 * them, so that order matters. The activity listens on the default EventBus from onCreate to
 * onDestroy. Each handled event's JSON payload is decoded into an AccountDetailsBean.accountInfo
 * and handed to a new fragment as its "accountInfo" argument. That fragment is then added in a
 * back-stack transaction.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.account.adapter.AccountDetailFragmentAdapter;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分段实现内容
 * TabLayout:
 */

public class AccountDetailActivity extends HciActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private String[] mTitles;
    private int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_detail_main);
        StatusBarUtil.updateStatusColor(this);
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        // Starting tab comes from the "position" intent extra and is 0 when absent; it is applied
        // with setCurrentItem after the adapter is set.
        position = getIntent().getIntExtra("position", 0);
        mTitles = new String[]{getString(R.string.accountDetail_tab1),
                getString(R.string.accountDetail_tab2)};
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_accountDetail);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.title_account);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        AccountDetailFragmentAdapter sectionsPagerAdapter = new AccountDetailFragmentAdapter(
                HciApplication.getContext(), getSupportFragmentManager());
        viewpager.setAdapter(sectionsPagerAdapter);
        // Tab labels are taken from mTitles in order.
        slidingTabLayout.setViewPager(viewpager, mTitles);
        viewpager.setCurrentItem(position);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with register in onCreate; without it the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAccountDetailEvent(AccountDetailEvent event) {
        // For event types other than the two handled below, the begun transaction is never
        // committed, so nothing changes on screen.
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (event.getType()) {
            case ACCOUNT_DETAIL_ITEM_GOLDBEANS:
                GoldbeansDetailItemFragment goldbeansDetailItemFragment = new GoldbeansDetailItemFragment();
                openAccountDetailItem(fragmentTransaction, event.data, goldbeansDetailItemFragment);
                break;

            case ACCOUNT_DETAIL_ITEM_DIAMOND:
                DiamondDetailItemFragment diamondDetailItemFragment = new DiamondDetailItemFragment();
                openAccountDetailItem(fragmentTransaction, event.data, diamondDetailItemFragment);
                break;
            default:

        }
    }

    protected void openAccountDetailItem(FragmentTransaction fragmentTransaction, String data, Fragment
            accountDetailItemFragment) {
        Bundle bundle = new Bundle();
        // event.data must be JSON for AccountDetailsBean.accountInfo; the decoded object is stored
        // as Serializable under "accountInfo" for the fragment to read.
        bundle.putSerializable("accountInfo", GsonImpl.get().toObject(
                data, AccountDetailsBean.accountInfo.class));
        accountDetailItemFragment.setArguments(bundle);
        // The four animations are enter, exit, pop-enter and pop-exit, so the slide plays in
        // reverse when the entry is popped.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim
                .fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        // add rather than replace leaves the pager in place under the new fragment, and
        // addToBackStack lets Back remove it again.
        fragmentTransaction.add(R.id.fl_account_detail, accountDetailItemFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
