/*
 * Shows the user's coupons in a swipeable tab pager, in one of two modes chosen by the launching
 * Intent. When both "usable" and "invalid" lists arrive as extras, it acts as a coupon picker: it
 * shows two tabs and a confirm view that returns the chosen coupon id through setResult. Otherwise
 * CouponAsyncTask fetches the counts and the activity builds three status tabs of
 * CouponListFragment. Tab titles carry counts, which initTabs refreshes from the fetch result and
 * from CouponEvent posts received while the activity is registered with EventBus between onCreate
 * and onDestroy.
 */
package me.zalverel.module.user.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.User;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.coupon.adapter.CouponMainAdapter;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponMainActivity extends HciActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView imgBack;
    private TextView tvTitle;
    private Map<String, Object> map = new HashMap<>();
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();

    private SlidingTabLayout tabCoupon;
    private ViewPager vpCoupon;
    private BaseViewPagerAdapter viewPagerAdapter;
    private CouponMainAdapter adapter;
    private View title;
    private View divider;
    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidListBeans;
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableListBeans;
    private View tvConfirm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupons_main);
        // EventBus throws if the same subscriber registers twice, so the check keeps registration
        // from failing when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.updateStatusColor(this);
        // initView must run first, because initAdapter reads tvTitle, tvConfirm, imgBack and
        // vpCoupon, which stay null until they are found there.
        initView();

        initAdapter();

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        invalidListBeans = (List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>) getIntent().getSerializableExtra("invalid");
        usableListBeans = (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) getIntent().getSerializableExtra("usable");
        // Picker mode needs both extras; if either is missing, browse mode loads the counts from
        // the server and the pager stays empty until the task returns.
        if (invalidListBeans == null || usableListBeans == null) {
            tvConfirm.setVisibility(View.GONE);
            new CouponAsyncTask().execute(new CouponReq(1, 20, 20));
        } else {
            tvTitle.setText("请选择优惠券");
            tvConfirm.setVisibility(View.VISIBLE);
            imgBack.setImageResource(R.drawable.back_black);
            // tabs and fragments are index-aligned, so usable is page 0 and invalid is page 1;
            // with 3 usable and 2 invalid coupons the titles read "可用优惠券(3)" and "不可用优惠卷(2)".
            tabs.add("可用优惠券(" + usableListBeans.size() + ")");
            tabs.add("不可用优惠卷(" + invalidListBeans.size() + ")");
            UsableCouponListFragment usableCouponListFragment = new UsableCouponListFragment();
            Bundle usableBundle = new Bundle();
            usableBundle.putSerializable("usable", (Serializable) usableListBeans);
            usableCouponListFragment.setArguments(usableBundle);
            fragments.add(usableCouponListFragment);
            InvalidCouponListFragment invalidCouponListFragment = new InvalidCouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("invalid", (Serializable) invalidListBeans);
            invalidCouponListFragment.setArguments(bundle);
            fragments.add(invalidCouponListFragment);

            viewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs);
            vpCoupon.setAdapter(viewPagerAdapter);
            // The explicit title array repeats both labels so the tab strip shows the same counts
            // as the adapter titles.
            tabCoupon.setViewPager(vpCoupon, new String[]{"可用优惠券(" + usableListBeans.size() + ")"
                    , "不可用优惠卷(" + invalidListBeans.size() + ")"});
        }


    }

    /**
     * Appends a fragment whose "status" argument selects its list; callers add statuses 0, 1 and 2
     * in order, each matching the tab title added just before the call.
     */
    private void initFragment(Fragment fragment, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的券包");

        tabCoupon = (SlidingTabLayout) findViewById(R.id.tab_coupon);
        vpCoupon = (ViewPager) findViewById(R.id.vp_coupon);
        title = findViewById(com.cjj.R.id.title);
        divider = findViewById(R.id.divider);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tvConfirm:
                Intent intent = new Intent();
                // Picks the user coupon id of the first usable coupon whose getActivity() equals
                // "1"; if none matches, RESULT_OK is still set with no couponId extra, so the
                // caller must handle its absence.
                for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableListBean : usableListBeans) {
                    if (usableListBean.getActivity().equals("1")) {
                        intent.putExtra("couponId", usableListBean.getUserCouponId());
                        break;
                    }
                }
                setResult(RESULT_OK, intent);
                // 数据是使用Intent返回
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Only relabels the tab strip; the three titles assume the three-page browse adapter is
     * already set on vpCoupon.
     */
    public void initTabs(int usable, int used, int expire) {
        tabCoupon.setViewPager(vpCoupon, new String[]{"未使用(" + usable + ")", "使用记录(" + used + ")", "已失效(" + expire + ")"});
    }

    class CouponAsyncTask extends AsyncTask<CouponReq, Void, CouponDetailBean> {
        @Override
        protected CouponDetailBean doInBackground(CouponReq... couponReqs) {

            // Runs the coupon request off the main thread; only the first request in the varargs
            // is used.
            return User.getInstance().coupon(couponReqs[0]);
        }

        @Override
        protected void onPostExecute(CouponDetailBean couponDetailBean) {
            super.onPostExecute(couponDetailBean);

            // A null result or a false status leaves the pager with no pages or tabs, and no error
            // is shown.
            if (couponDetailBean == null)
                return;

            if (couponDetailBean.isStatus()) {
                tabs.add("未使用(" + couponDetailBean.getData().getUseableTotal() + ")");
                initFragment(new CouponListFragment(), 0);
                tabs.add("使用记录(" + couponDetailBean.getData().getUsedTotal() + ")");
                initFragment(new CouponListFragment(), 1);
                tabs.add("已失效(" + couponDetailBean.getData().getExpireTotal() + ")");
                initFragment(new CouponListFragment(), 2);

                viewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs);
                vpCoupon.setAdapter(viewPagerAdapter);
                initTabs(couponDetailBean.getData().getUseableTotal(), couponDetailBean.getData().getUsedTotal(), couponDetailBean.getData().getExpireTotal());
            }
        }
    }

    /**
     * Keeps the three tab counts current when a CouponEvent is posted, using the same labels as
     * the initial fetch.
     */
    @Subscribe
    public void couponEvent(CouponEvent couponEvent) {
        initTabs(couponEvent.getUseableTotal(), couponEvent.getUsedTotal(), couponEvent.getExpireTotal());
    }
}
