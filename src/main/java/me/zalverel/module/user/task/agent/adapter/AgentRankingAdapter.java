package me.zalverel.module.user.task.agent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Rows of the invite ranking: place, avatar, nickname and gains.
 */
public class AgentRankingAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<AgentRankingInfo.AgentRankingItemInfo> list;

    public AgentRankingAdapter(Activity activity, List<AgentRankingInfo.AgentRankingItemInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_agent_ranking, parent, false);
            new ListViewHolder(convertView);
        }
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        AgentRankingInfo.AgentRankingItemInfo item = list.get(position);
        ((TextView) holder.getView(R.id.tvRanking)).setText(item.getRanking());
        GlideLoadUtils.getInstance().glideLoad(activity, item.getHeaderPic(), (ImageView) holder.getView(R.id.imgHead), R.drawable.ic_user);
        ((TextView) holder.getView(R.id.tvNickname)).setText(item.getNickname());
        ((TextView) holder.getView(R.id.tvGains)).setText(item.getGains());
        return convertView;
    }
}
