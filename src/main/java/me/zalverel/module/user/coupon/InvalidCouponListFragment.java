/*
 * Builds a plain ListView in code, with no layout file, showing the name and expiry time of each
 * coupon from the "invalid" argument. Rows have no click handler.
 */
package me.zalverel.module.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.R;

/**
 * Picker page listing the coupons that cannot be used on the order (argument "invalid").
 */
public class InvalidCouponListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unchecked cast: the argument must be a Serializable list of InvalidListBean, and
        // getArguments must not be null.
        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> list =
                (List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>) getArguments().getSerializable("invalid");
        // A missing list becomes empty and gives zero rows. The variable is final so the anonymous
        // adapter can read it.
        final List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> items =
                list == null ? new ArrayList<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>() : list;
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ListItemAdapter<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>(items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates coupon_item only for a new row and rewrites both texts when a row is
                // reused.
                if (convertView == null)
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
                OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean bean = items.get(position);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getName());
                ((TextView) convertView.findViewById(R.id.tvTime)).setText(bean.getExpireTime());
                return convertView;
            }
        });
        // The ListView itself is the fragment's root view, so it fills whatever container the
        // caller supplies.
        return listView;
    }
}
