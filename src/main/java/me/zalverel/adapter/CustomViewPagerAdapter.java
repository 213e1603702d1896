package me.zalverel.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The fragment pages of a CustomViewPager; same behaviour as BaseViewPagerAdapter.
 */
public class CustomViewPagerAdapter extends BaseViewPagerAdapter {

    public CustomViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
