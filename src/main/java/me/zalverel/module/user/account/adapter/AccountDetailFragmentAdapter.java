/*
 * Supplies the two statement lists to a ViewPager, creating a new AccountDetailListFragment each
 * time getItem is called.
 */
package me.zalverel.module.user.account.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.module.user.account.AccountDetailListFragment;

/**
 * The two statement pages: gold beans (0) and diamonds (1).
 */
public class AccountDetailFragmentAdapter extends FragmentPagerAdapter {

    public AccountDetailFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to GOLD_BEANS and any other position to DIAMOND; getCount keeps
        // positions at 0 and 1.
        return AccountDetailListFragment.newInstance(position == 0
                ? AccountDetailListFragment.GOLD_BEANS : AccountDetailListFragment.DIAMOND);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
