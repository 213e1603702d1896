package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.R;
import me.zalverel.views.DragGridView;

/**
 * Channel cells of the channel management grid. A drag reorders the given list itself.
 */
public class CategoryDragAdapter extends BaseAdapter implements DragGridView.DragAdapter {

    private Context context;
    private List<NewsNavBeanDB> datas;

    public CategoryDragAdapter(Context context, List<NewsNavBeanDB> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public void reorderItems(int from, int to) {
        datas.add(to, datas.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NewsNavBeanDB getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_drag, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
