package me.zalverel.adapter.common;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of items, one row per item: subclasses only build the row in getView.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

    protected final List<T> items;

    protected ListItemAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
