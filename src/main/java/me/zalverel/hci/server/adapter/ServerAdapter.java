/*
 * Shows each host string of the given list in the platform's one-line list item. The list is kept
 * by reference, not copied, so changes the caller makes to it appear after notifyDataSetChanged. A
 * null list counts as empty, and an item's id is simply its position.
 */
package me.zalverel.hci.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The saved server hosts, one line each.
 */
public class ServerAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> hosts;

    public ServerAdapter(Context context, List<String> hosts) {
        this.context = context;
        this.hosts = hosts;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never reached for it.
        return hosts == null ? 0 : hosts.size();
    }

    @Override
    public String getItem(int position) {
        return hosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list has no recycled row to reuse; a reused row just gets new
            // text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
