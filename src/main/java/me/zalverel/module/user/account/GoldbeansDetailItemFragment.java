package me.zalverel.module.user.account;

import me.zalverel.hci.R;

/**
 * Detail of one gold-bean statement entry; the same page as the diamond one.
 */
public class GoldbeansDetailItemFragment extends DiamondDetailItemFragment {

    @Override
    protected int titleRes() {
        return R.string.title_goldbeansDetail;
    }
}
