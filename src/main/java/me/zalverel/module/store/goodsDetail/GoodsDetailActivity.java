/*
 * Hosts the goods screens in one container, R.id.fl_goods_detail. onCreate copies the launch
 * extras into a GoodsDetailFragment and shows it. When that fragment posts an ORDER_CONFIRM
 * GoodsDetailEvent on the default EventBus, the activity swaps in a GoodsConfirmFragment built
 * from the event's JSON. Every fragment goes through openNewFragment and so onto the back stack,
 * and dispatchKeyEvent uses that stack to decide between stepping back and closing. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package me.zalverel.module.store.goodsDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.GoodsDetailEvent;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends HciActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        StatusBarUtil.updateStatusColor(this);
        // Registered before any fragment exists, so an event posted by the detail fragment always
        // finds this subscriber.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GoodsDetailFragment detailFragment = new GoodsDetailFragment();
        bundle.putInt("goodsId", intent.getIntExtra("goodsId", 0));
        bundle.putString("title", intent.getStringExtra("title"));
        bundle.putInt("goodsType", intent.getIntExtra("goodsType", 0));
        bundle.putString("beans", intent.getStringExtra("beans"));
        bundle.putString("price", intent.getStringExtra("price"));
        bundle.putString("priceStr", intent.getStringExtra("priceStr"));
        detailFragment.setArguments(bundle);
        // The detail fragment is itself pushed onto the back stack, so the stack holds at least
        // one entry while it is shown.
        openNewFragment(transaction, detailFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.updateStatusColor(this);
    }

    @Subscribe
    public void onGoodsDetailEvent(GoodsDetailEvent event) {
        // The transaction is begun for every event but committed only in the ORDER_CONFIRM branch
        // through openNewFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (event.getType()) {
            case ORDER_CONFIRM:
                try {
                    Bundle bundle = new Bundle();
                    GoodsConfirmFragment goodsConfirmFragment = new GoodsConfirmFragment();
                    // The JSON carries display text from the detail screen. For example, price
                    // arrives as "¥ 9.90" rather than a bare number.
                    bundle.putInt("goodsId", event.jsonObj.getInt("goodsId"));
                    bundle.putString("beans", event.jsonObj.getString("beans"));
                    bundle.putString("goodsName", event.jsonObj.getString("goodsName"));
                    bundle.putString("price", event.jsonObj.getString("price"));
                    bundle.putInt("goodsType", event.jsonObj.getInt("goodsType"));
                    goodsConfirmFragment.setArguments(bundle);
                    openNewFragment(ft, goodsConfirmFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 添加到返回栈中，可以用于返回前一个Fragment
     */
    protected void openNewFragment(FragmentTransaction ft, Fragment fragment) {
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        ft.replace(R.id.fl_goods_detail, fragment);
        // A null back-stack name makes each fragment an unnamed entry, so popBackStack removes
        // only the top one.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // popBackStack is asynchronous, so the findFragmentById check below still sees
                    // the fragment that was showing before the pop. Back from the detail fragment
                    // closes the activity; back from the confirm fragment returns to the detail.
                    getSupportFragmentManager().popBackStack();
                    if (getSupportFragmentManager().findFragmentById(R.id.fl_goods_detail) instanceof GoodsDetailFragment) {
                        finish();
                    }
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The key-up event is consumed so it does not also reach the default back handling
                // after the stack was already handled on key-down.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
