/*
 * Hosts five order-list tabs, each a MyOrderListFragment given its own status code, and opens
 * detail and web pages in response to MyOrderEvent posts on the default EventBus. The activity is
 * subscribed from onCreate until onDestroy. onMyOrderEvent picks the page by event type and either
 * starts X5PopActivity or stacks a fragment over the tabs through openNewFragment.
 */
package me.zalverel.module.user.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailFragment;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.module.x5.X5PopFragment;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderMainActivity extends HciActivity implements View.OnClickListener{

    private SlidingTabLayout tabMyOrder;
    private ViewPager vpMyOrder;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    /**
     * Holds the arguments of the most recent detail page; it is replaced with a new Bundle for
     * every MY_ORDER event.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_order_main);
        StatusBarUtil.updateStatusColor(this);
        // Registered before the views are built, so events are delivered from here until the
        // matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_ExchangeHistory);
        findViewById(R.id.img_back).setOnClickListener(this);
        tabMyOrder = (SlidingTabLayout) findViewById(R.id.tab_myOrder);
        vpMyOrder = (ViewPager) findViewById(R.id.vp_myOrder);
    }

    private void initAdapter() {
        // The call order fixes each status's pager position; initFragment appends to fragments and
        // tabs in step, so both lists keep the same length and order.
        initFragment(new MyOrderListFragment(), 0,"全部");
        initFragment(new MyOrderListFragment(), 6,"待支付");
        initFragment(new MyOrderListFragment(), 1,"待发货");
        initFragment(new MyOrderListFragment(), 2,"待收货");
        initFragment(new MyOrderListFragment(), 4,"已关闭");
        vpMyOrder.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs));
        // These titles repeat the ones collected above and must stay in the same order, or tab
        // labels and pages disagree.
        tabMyOrder.setViewPager(vpMyOrder,new String[]{"全部","待支付","待发货","待收货","已关闭"});
    }

    private void initFragment(Fragment fragment,int status, String type) {
        // Each fragment gets its own Bundle holding the "status" key that
        // MyOrderListFragment.onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        tabs.add(type);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the activity.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Subscribe
    public void onMyOrderEvent(MyOrderEvent myOrderEvent){
        // A transaction is begun for every event but committed only in the two cases that open a
        // fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (myOrderEvent.getType()) {
            case MY_ORDER:
                MyOrderDetailFragment fragment = new MyOrderDetailFragment();
                // A fresh bundle for each page, so a later event cannot change an earlier page's
                // arguments.
                bundle = new Bundle();
                try {
                    // If a key is missing, the exception is only printed and the fragment still
                    // opens without it.
                    bundle.putString("id", myOrderEvent.jsonObj.getString("orderId"));
                    bundle.putString("orderStatusName", myOrderEvent.jsonObj.getString("orderStatusName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.setArguments(bundle);
                openNewFragment(fragmentTransaction,fragment);
                break;
            case WEB:
                Intent intent = new Intent(this,X5PopActivity.class);
                // The raw event data goes to the activity unparsed, under the same "json" key the
                // H_PUSH case uses for its fragment.
                intent.putExtra("json",myOrderEvent.data);
                startActivity(intent);
                break;
            case H_PUSH:
                // The parsed location is not kept; a JSON error is printed and the page still
                // opens with the unparsed data.
                try {
                    new JSONObject(myOrderEvent.data).getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 生成页面
                X5PopFragment x5PopFragment = new X5PopFragment();
                // This local Bundle hides the field of the same name, so H_PUSH pages leave the
                // field untouched.
                Bundle bundle = new Bundle();
                bundle.putString("json", myOrderEvent.data);
                x5PopFragment.setArguments(bundle);
                // 打开新页面
                openNewFragment(fragmentTransaction, x5PopFragment);
                break;
            default:
                break;
        }
    }

    protected void openNewFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        // Adds the page over the tab content instead of replacing it, and the back stack entry
        // lets Back pop it with the reverse slide.
        fragmentTransaction.add(R.id.fl_my_order,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
