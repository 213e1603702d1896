/*
 * Shows the coupons from the "usable" argument as a single-choice list. The fragment adopts that
 * argument list as its own items, so a tap writes activity "1" or "0" straight into those beans.
 * The adapter reads the same flag to tick each row's checkbox. The click listener rewrites every
 * bean's flag and then redraws the list.
 */
package me.zalverel.module.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.R;

/**
 * Picker page of the coupons usable on an order (argument "usable"). One coupon at a time is
 * chosen by setting its activity to "1"; the beans are the picker's own, so CouponMainActivity's
 * confirm reads the choice from them.
 */
public class UsableCouponListFragment extends Fragment {
    /**
     * Starts empty and is replaced by the argument list when one is present, so the adapter and
     * the click listener work on that same list.
     */
    private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle; the cast to the bean list is unchecked.
        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> list =
                (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) getArguments().getSerializable("usable");
        // A missing "usable" entry keeps the empty list, which gives an empty picker.
        if (list != null)
            items = list;
        // The list view is built in code with no layout, so the fragment's whole view is this one
        // ListView.
        ListView listView = new ListView(getContext());
        final BaseAdapter adapter = new ListItemAdapter<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
                OrderConfirmResp.DataBean.UserCouponBean.UsableListBean bean = items.get(position);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getName());
                ((TextView) convertView.findViewById(R.id.tvTime)).setText(bean.getExpireTime());
                CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
                cbSelect.setVisibility(View.VISIBLE);
                // Any activity value other than "1", including null, leaves the box unticked.
                cbSelect.setChecked("1".equals(bean.getActivity()));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on the chosen coupon clears the choice.
                boolean chosen = "1".equals(items.get(position).getActivity());
                // Every bean is rewritten, so at most one is "1" afterwards. Example: with flags
                // "0","1","0", tapping row 2 gives "0","0","1", and tapping row 1 instead gives
                // all "0" because chosen was true.
                for (int i = 0; i < items.size(); i++)
                    items.get(i).setActivity(i == position && !chosen ? "1" : "0");
                // The checkboxes are drawn from the flags, so the list must be redrawn for the new
                // choice to show.
                adapter.notifyDataSetChanged();
            }
        });
        return listView;
    }
}
