/*
 * Lists the user's delivery addresses and turns the taps on each row into calls on
 * IAddressListener. Every call carries the row's address id rather than its position. setDatas
 * replaces the list and redraws. A null list, passed to the constructor or to setDatas, becomes an
 * empty one, so getCount returns 0. Each listener call is skipped while no listener is set.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.hci.R;

/**
 * Delivery address rows: consignee, phone, full address, a "default" box and edit/delete
 * actions, all reported through IAddressListener with the address id.
 */
public class AddressListAdapter extends BaseAdapter {
    private Activity activity;
    private List<AddressListResp.DataBean> datas;
    private int layoutId;
    private IAddressListener iAddressListener;

    public AddressListAdapter(Activity activity, List<AddressListResp.DataBean> datas, int layoutId) {
        this.activity = activity;
        // Null becomes an empty list, so getCount and getView use datas without a check.
        this.datas = datas == null ? new ArrayList<AddressListResp.DataBean>() : datas;
        this.layoutId = layoutId;
    }

    public void setDatas(List<AddressListResp.DataBean> datas) {
        this.datas = datas == null ? new ArrayList<AddressListResp.DataBean>() : datas;
        // Replaces the list reference rather than copying, then asks the list view to redraw.
        notifyDataSetChanged();
    }

    public void setiAddressListener(IAddressListener iAddressListener) {
        this.iAddressListener = iAddressListener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AddressListResp.DataBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        final AddressListResp.DataBean bean = datas.get(position);
        // The id is captured at each bind, so the listeners below report this row's current
        // address even after the view is recycled for another row.
        final int id = bean.getId();
        ((TextView) convertView.findViewById(R.id.tv_consignee)).setText(bean.getConsignee());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(bean.getMobile());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.getFullAddress());
        CheckBox cbDefault = (CheckBox) convertView.findViewById(R.id.cb_default);
        // Checked only when isDefault is exactly 1; any other value shows the box empty.
        cbDefault.setChecked(bean.getIsDefault() == 1);
        cbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box only mirrors the server; a tap asks for the change and the reload redraws it.
                ((CheckBox) v).setChecked(bean.getIsDefault() == 1);
                // With isDefault 0 a tap calls setDefaultAddress(id); with isDefault 1 it only
                // resets the box and sends nothing.
                if (iAddressListener != null && bean.getIsDefault() != 1)
                    iAddressListener.setDefaultAddress(id);
            }
        });
        // Edit and delete only report the id; any confirmation or request is left to the listener.
        convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAddressListener != null)
                    iAddressListener.edit(id);
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAddressListener != null)
                    iAddressListener.delete(id);
            }
        });
        // The whole row reports itemClick; the box, edit and delete have their own listeners, set
        // above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAddressListener != null)
                    iAddressListener.itemClick(id);
            }
        });
        return convertView;
    }

    /**
     * Row callbacks; each one receives the address id from the row's bean, not the list position.
     */
    public interface IAddressListener {
        void setDefaultAddress(int id);

        void itemClick(int id);

        void delete(int id);

        void edit(int id);
    }
}
