/*
 * Binds each ranking entry to an item_agent_ranking row: place, avatar through GlideLoadUtils with
 * ic_user as placeholder, nickname and gains; rows are reused through a holder kept on the view.
 */
package me.zalverel.module.user.task.agent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Rows of the invite ranking: place, avatar, nickname and gains.
 */
public class AgentRankingAdapter extends ListItemAdapter<AgentRankingInfo.AgentRankingItemInfo> {

    private final Activity activity;

    /**
     * The list goes to ListItemAdapter as items; the activity is kept for inflating rows and for
     * image loads.
     */
    public AgentRankingAdapter(Activity activity, List<AgentRankingInfo.AgentRankingItemInfo> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_agent_ranking, parent, false);
            // The holder is not stored here; the getTag cast below depends on it being attached to
            // convertView.
            new ListViewHolder(convertView);
        }
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        AgentRankingInfo.AgentRankingItemInfo item = items.get(position);
        ((TextView) holder.getView(R.id.tvRanking)).setText(item.getRanking());
        // Skipped while the activity is finishing or destroyed.
        GlideLoadUtils.getInstance().glideLoad(activity, item.getHeaderPic(), (ImageView) holder.getView(R.id.imgHead), R.drawable.ic_user);
        ((TextView) holder.getView(R.id.tvNickname)).setText(item.getNickname());
        ((TextView) holder.getView(R.id.tvGains)).setText(item.getGains());
        return convertView;
    }
}
