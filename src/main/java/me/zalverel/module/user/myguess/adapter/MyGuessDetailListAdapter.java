/*
 * Shows each leg of a loaded series order as one row, read from the list the caller passes in; the
 * adapter keeps that list itself rather than a copy. The first flag gates only the row count, so
 * the caller fills the list and then calls setFirst(false) to make rows appear.
 */
package me.zalverel.module.user.myguess.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.R;

/**
 * The legs of a series order: match, pick with odds, the score at betting and the draw result.
 */
public class MyGuessDetailListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<OrderInfoResp.DataBean.SubBean> list;
    private final int layoutId;
    private boolean first = true;

    public MyGuessDetailListAdapter(Activity activity, List<OrderInfoResp.DataBean.SubBean> list, int layoutId) {
        this.activity = activity;
        this.list = list;
        this.layoutId = layoutId;
    }

    /** While true the order has not loaded yet and the list stays empty. */
    public void setFirst(boolean first) {
        this.first = first;
    }

    @Override
    public int getCount() {
        // A list view only asks for the count again after notifyDataSetChanged, so flipping the
        // flag alone does not redraw.
        return first ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false so the list view adds the row itself; recycled rows
            // skip this step.
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        }
        // All four texts are set on every bind, so a recycled row keeps nothing from its former
        // leg; the pick line is the sp name followed by the odds format string filled with op name
        // and op odds.
        OrderInfoResp.DataBean.SubBean leg = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvTeams)).setText(leg.getLeague_name() + "  " + leg.getHome_team() + " VS " + leg.getAway_team());
        ((TextView) convertView.findViewById(R.id.tvPick)).setText(leg.getSp_name() + "  "
                + activity.getString(R.string.guess_odds_fmt, leg.getOp_name(), leg.getOp_odds()));
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(leg.getBetting_score());
        ((TextView) convertView.findViewById(R.id.tvStatus)).setText(leg.getDraw_result());
        return convertView;
    }
}
