/*
 * Hosts a payment web page. The "url" intent extra is copied into the arguments of a new
 * X5llPayFragment, which openNewFragment places in the webPay container with slide animations.
 */
package me.zalverel.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

public class WebPayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        StatusBarUtil.updateStatusColor(this);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        X5llPayFragment payFragment = new X5llPayFragment();
        // The fragment receives the address under the key "url"; a missing extra stores null.
        bundle.putString("url", intent.getStringExtra("url"));
        payFragment.setArguments(bundle);
        // Only on the first onCreate: on recreation the fragment manager restores the fragment.
        if (savedInstanceState == null)
            openNewFragment(transaction, payFragment);
    }

    /**
     * 跳转fragment
     *
     * @param fragment
     */
    protected void openNewFragment(FragmentTransaction transaction, Fragment fragment) {
        // Sets the enter, exit, pop-enter and pop-exit animations in that order; they must be set
        // before replace to apply to it.
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.webPay, fragment);
        // commit schedules the transaction, so the fragment is attached asynchronously.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
