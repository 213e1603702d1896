/*
 * Sets the layout, updates the status bar colour and adds the recharge fragment into fl_recharge
 * once.
 */
package me.zalverel.module.user.recharge;

import android.os.Bundle;

import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

/**
 * The recharge screen (MainActivity 18): hosts HWRechargeFragment.
 */
public class RechargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        StatusBarUtil.updateStatusColor(this);
        // This runs only on the first creation; after a recreation the fragment manager restores
        // the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_recharge, new HWRechargeFragment()).commit();
        }
    }
}
