/*
 * Shows one level of region names as plain text views built in code, and reports a tapped name
 * through IRegionListener with its name, id and position. Each bean's choice flag decides which
 * entry is drawn red. To change the highlight, the caller marks the data, then calls setDatas or
 * notifyDataSetChanged. A null list becomes an empty one.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.RegionResp;
import me.zalverel.hci.R;

/**
 * One level of the region picker: a plain list of names, the chosen one in red.
 */
public class RegionListAdapter extends BaseAdapter {
    private Context context;
    private List<RegionResp.DataBean> datas;
    private IRegionListener iRegionListener;

    public RegionListAdapter(Context context, List<RegionResp.DataBean> datas) {
        this.context = context;
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.datas = datas == null ? new ArrayList<RegionResp.DataBean>() : datas;
    }

    public void setDatas(List<RegionResp.DataBean> datas) {
        this.datas = datas == null ? new ArrayList<RegionResp.DataBean>() : datas;
        notifyDataSetChanged();
    }

    public void setiRegionListener(IRegionListener iRegionListener) {
        this.iRegionListener = iRegionListener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public RegionResp.DataBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, which is why a recycled view can be cast
        // directly.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // 12 dp of padding is converted to pixels for the screen density; for example, 12 dp
            // becomes 24 px at a density of 2.0.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            // AbsListView params are the kind a list view takes for its rows: the width fills the
            // list and the height wraps the text.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final RegionResp.DataBean bean = datas.get(position);
        tv.setText(bean.getName());
        // The colour is set on every bind, so a recycled row does not keep the red of an earlier
        // choice.
        tv.setTextColor(ContextCompat.getColor(context, bean.isChoice() ? R.color.red_D6332E : R.color.color_333333));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed as well, so the caller can find the bean to mark as
                // chosen.
                if (iRegionListener != null)
                    iRegionListener.click(bean.getName(), bean.getId(), position);
            }
        });
        return tv;
    }

    public interface IRegionListener {
        void click(String regionName, int regionId, int position);
    }
}
