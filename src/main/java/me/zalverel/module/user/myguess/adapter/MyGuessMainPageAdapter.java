/*
 * All page handling comes from BaseViewPagerAdapter; this class only hands it the fragment
 * manager.
 */
package me.zalverel.module.user.myguess.adapter;

import android.support.v4.app.FragmentManager;

import me.zalverel.adapter.BaseViewPagerAdapter;

/**
 * Pager of the my-guess tabs.
 */
public class MyGuessMainPageAdapter extends BaseViewPagerAdapter {

    public MyGuessMainPageAdapter(FragmentManager fm) {
        super(fm);
    }
}
