/*
 * An adapter for the draggable channel grid. DragGridView calls reorderItems while a cell is
 * dragged, and getView shows each channel's name.
 */
package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.R;
import me.zalverel.views.DragGridView;

/**
 * Channel cells of the channel management grid. A drag reorders the given list itself.
 */
public class CategoryDragAdapter extends ListItemAdapter<NewsNavBeanDB> implements DragGridView.DragAdapter {

    private Context context;

    public CategoryDragAdapter(Context context, List<NewsNavBeanDB> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public void reorderItems(int from, int to) {
        // Removes first and then inserts at the target index of the shortened list. With [A, B, C,
        // D] and from 0, to 2, A is removed to give [B, C, D], then inserted at 2 to give [B, C,
        // A, D].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root is cast to a TextView below, so item_category_drag must be a
            // bare TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_drag, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
