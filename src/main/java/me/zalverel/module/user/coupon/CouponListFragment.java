/*
 * Works like PagedListFragment but keeps its own list. CouponTask sends User.coupon the requested
 * page, PAGE_SIZE and the status argument off the main thread. On the main thread it then merges
 * the coupons into items, records the page and redraws CouponMainAdapter, which reads the same
 * items list. Only a successful response changes items, page or the posted counts.
 */
package me.zalverel.module.user.coupon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.module.user.coupon.adapter.CouponMainAdapter;

/**
 * One wallet tab: argument "status" 0 unused, 1 used, 2 expired; 20 coupons a page. Each load
 * posts CouponEvent with the fresh counts, and a tap opens CouponDetailFragment over the screen.
 */
public class CouponListFragment extends Fragment {
    private static final int PAGE_SIZE = 20;

    private int status;
    /**
     * Last page merged. A failed load leaves it unchanged, so load-more retries the same next
     * page.
     */
    private int page = 1;
    private List<CouponDetailBean.DataBean.CouponsBean> items = new ArrayList<>();
    private CouponMainAdapter adapter;
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments: without them getArguments() returns null and this line throws.
        status = getArguments().getInt("status");
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new CouponMainAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, since no header rows are added to this
                // list.
                openDetail(items.get(position));
            }
        });
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setLoadMore(true);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new CouponTask(1).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new CouponTask(page + 1).execute();
            }
        });
        viewRefresh.updateListener();
        return view;
    }

    private void openDetail(CouponDetailBean.DataBean.CouponsBean bean) {
        CouponDetailFragment fragment = new CouponDetailFragment();
        Bundle bundle = new Bundle();
        // The detail page gets the coupon object and this tab's status.
        bundle.putSerializable("couponBean", bean);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        // Added rather than replaced over android.R.id.content, so this list stays underneath. The
        // four animations are enter and exit, then the pop enter and pop exit used when back
        // removes the page.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit)
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    class CouponTask extends AsyncTask<Void, Void, CouponDetailBean> {
        private int reqPage;

        CouponTask(int reqPage) {
            this.reqPage = reqPage;
        }

        @Override
        protected CouponDetailBean doInBackground(Void... voids) {
            return User.getInstance().coupon(new CouponReq(reqPage, PAGE_SIZE, status));
        }

        @Override
        protected void onPostExecute(CouponDetailBean bean) {
            // Results arriving after the fragment is detached are dropped before they touch any
            // view.
            if (!isAdded())
                return;
            viewRefresh.finishRefresh();
            viewRefresh.finishRefreshLoadMore();
            // Success needs a response, a true status flag and data. Anything else keeps items and
            // page and posts no counts.
            if (bean != null && bean.isStatus() && bean.getData() != null) {
                CouponDetailBean.DataBean data = bean.getData();
                if (reqPage == 1)
                    items.clear();
                // A null coupon list on page 1 still clears items and advances page, which leaves
                // the empty note shown.
                if (data.getCoupons() != null)
                    items.addAll(data.getCoupons());
                page = reqPage;
                adapter.notifyDataSetChanged();
                // The totals come from every successful load, load-more pages included.
                EventBus.getDefault().post(new CouponEvent(data.getUseableTotal(), data.getUsedTotal(), data.getExpireTotal()));
            }
            // Updated after failures too, so a failed first load shows the empty note.
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
