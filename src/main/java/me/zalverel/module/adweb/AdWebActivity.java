/*
 * Hosts one X5AdFragment in the fl_ad_web container and closes as a whole when a key is pressed
 * over it. onCreate copies the launching intent's "json" extra into the fragment's arguments and
 * commits it through openNewFragment with slide animations. The transaction is added to the back
 * stack, and onKeyDown calls finish() before the key reaches super.
 */
package me.zalverel.module.adweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

public class AdWebActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        StatusBarUtil.updateStatusColor(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Intent intent = getIntent();
        X5AdFragment fragment = new X5AdFragment();
        Bundle bundle = new Bundle();
        // A missing extra gives null here, so the fragment then receives a null "json" argument.
        bundle.putString("json", intent.getStringExtra("json"));
        fragment.setArguments(bundle);
        openNewFragment(transaction, fragment);
    }

    protected void openNewFragment(FragmentTransaction transaction, Fragment fragment) {
        // The four animations apply, in order, to entering and exiting on this commit and to
        // entering and exiting when the back stack is popped.
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.fl_ad_web, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_ad_web);
        // Any key code finishes the activity while the fragment is in the container, including
        // keys other than back.
        if (fragment instanceof X5AdFragment) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
