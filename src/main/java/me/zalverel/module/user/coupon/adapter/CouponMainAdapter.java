/*
 * Binds each wallet coupon to a recycled or newly inflated coupon_item row and loads its image
 * through the shared Glide helper. The coupon list goes to the ListItemAdapter base, and getView
 * reads it back through the inherited items field.
 */
package me.zalverel.module.user.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Rows of the coupon wallet: image, product name, coupon type and validity.
 */
public class CouponMainAdapter extends ListItemAdapter<CouponDetailBean.DataBean.CouponsBean> {
    /**
     * Used both to inflate rows and as the context for image loading.
     */
    private Context context;

    public CouponMainAdapter(Context context, List<CouponDetailBean.DataBean.CouponsBean> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        // Validity is built as creation time, a spaced dash, then expiry time; string
        // concatenation prints a null time as "null".
        CouponDetailBean.DataBean.CouponsBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getProductName());
        ((TextView) convertView.findViewById(R.id.tvType)).setText(bean.getCouponType());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(bean.getCreateTime() + " - " + bean.getExpireTime());
        // Called on every bind, including recycled rows, so each row asks for its own coupon's
        // image.
        GlideLoadUtils.getInstance().glideLoad(context, bean.getImage(),
                (ImageView) convertView.findViewById(R.id.imgCoupon));
        return convertView;
    }
}
