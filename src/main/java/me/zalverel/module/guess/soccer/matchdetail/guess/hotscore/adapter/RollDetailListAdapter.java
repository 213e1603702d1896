/*
 * Binds the in-play markets to list rows, rebuilding each row's option lines on every bind and
 * reporting taps through RollDetailListener with the row position and option index. Odds colours
 * come from lastOdds, which keeps the odds last drawn for each market and option key, so each bind
 * is compared with the one before it. first turns colouring off, and localUpdate lets one call
 * redraw a single visible row instead of the whole list.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.guess.RollGuessingFragment;

/**
 * One row per in-play market (SpListBean): its name and its options with their odds, three per
 * line. An option whose odds rose since the last update shows red, one that fell shows green.
 */
public class RollDetailListAdapter extends BaseAdapter {

    private static final int PER_ROW = 3;
    private final Context context;
    private final List<SpListBean> list;
    private final int layoutId;
    private RollDetailListener listener;
    /**
     * Starts true, so binds made before setFirst(false) only record odds.
     */
    private boolean first = true;
    private boolean localUpdate;
    /** Last odds seen per "sp/oid", to mark the direction of a change. */
    private final Map<String, Float> lastOdds = new HashMap<>();

    public RollDetailListAdapter(Context context, RollGuessingFragment fragment, List<SpListBean> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setListener(RollDetailListener listener) {
        this.listener = listener;
    }

    /** While true, no data has arrived yet and no odds change is marked. */
    public void setFirst(boolean first) {
        this.first = first;
    }

    /** The next notifyDataSetChanged(ListView, int) redraws only that row. */
    public void setLocalUpdate(boolean localUpdate) {
        this.localUpdate = localUpdate;
    }

    /**
     * Without localUpdate this is a full notifyDataSetChanged; with it, the flag is cleared, so
     * only this one call is partial.
     */
    public void notifyDataSetChanged(ListView listView, int position) {
        if (!localUpdate) {
            notifyDataSetChanged();
            return;
        }
        localUpdate = false;
        // Child views are counted from the first visible row: position 10 with row 7 first visible
        // is child 3. A row off screen returns null, nothing is redrawn, and the row is bound when
        // it scrolls into view.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            getView(position, row, listView);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        SpListBean sp = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvPlayName)).setText(sp.getName());
        LinearLayout options = (LinearLayout) convertView.findViewById(R.id.llOptions);
        // Option views are rebuilt on each bind, since a recycled row may hold another market's
        // options.
        options.removeAllViews();
        List<SpListBean.OpListBean> ops = sp.getOp_list();
        LinearLayout line = null;
        for (int i = 0; ops != null && i < ops.size(); i++) {
            if (i % PER_ROW == 0) {
                line = new LinearLayout(context);
                options.addView(line);
            }
            SpListBean.OpListBean op = ops.get(i);
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.guess_option, line, false);
            tv.setText(context.getString(R.string.guess_odds_fmt, op.getName(), op.getOdds()));
            // The key joins market and option id, so the same option id in different markets keeps
            // its own history.
            tv.setTextColor(ContextCompat.getColor(context, oddsColor(sp.getSp() + "/" + op.getOid(), op.getOdds())));
            // Copied to a final local for the click listener; it is the index in op_list, not in
            // the line.
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position, index);
                    }
                }
            });
            line.addView(tv);
        }
        return convertView;
    }

    private int oddsColor(String key, String odds) {
        float now;
        try {
            now = Float.parseFloat(odds);
        } catch (Exception e) {
            // Odds that don't parse show the neutral colour and are not recorded.
            return R.color.color_333333;
        }
        // put stores the new odds and returns the previous value, so every parsed bind updates the
        // history, even while first is true.
        Float before = lastOdds.put(key, now);
        // Float == float unboxes and compares the numbers. Because the history updates on each
        // bind, a row bound twice with the same odds, as on scroll, goes back to the neutral
        // colour.
        if (first || before == null || before == now) {
            return R.color.color_333333;
        }
        // For example, 1.85 then 1.90 gives red, and 1.90 then 1.80 gives the guess_win colour.
        return now > before ? R.color.red_D6332E : R.color.guess_win;
    }

    public interface RollDetailListener {
        void onSelected(int playPos, int optionIndex);
    }
}
