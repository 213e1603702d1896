/*
 * Backs a ListView with one expert's schemes from an ExpertCenterResp. getCount, getItemViewType,
 * isEnabled and getView all branch on whether the list is empty. An empty list yields exactly one
 * disabled placeholder row of view type 1, and a filled list yields one type-0 row per scheme.
 * getView binds the title, match line, update time and price tag. A tap posts MessageFragmentEvent
 * code 57 with the article id on the default EventBus, for whatever subscriber handles navigation.
 */
package me.zalverel.module.news.expert.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.ExpertCenterResp;
import me.zalverel.hci.R;

/**
 * The schemes of one expert (title, match, price); a row opens the scheme (code 57). With no
 * scheme a single "no schemes" row shows.
 */
public class ExpertCenterAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so the caller must call notifyDataSetChanged after changing
     * it; once it is empty, every method switches to the placeholder path.
     */
    private final List<ExpertCenterResp.DataBean.ArticleListBean> datas;
    private final int layoutId;
    private final int emptyLayoutId;

    /**
     * layoutId and emptyLayoutId: the row and no-scheme layouts, -1 for the default ones.
     */
    public ExpertCenterAdapter(Context context, List<ExpertCenterResp.DataBean.ArticleListBean> datas, int layoutId, int emptyLayoutId) {
        this.context = context;
        this.datas = datas;
        // Example: passing -1 for both ids gives item_expert_scheme rows and the item_expert_note
        // placeholder; any other value is used as the layout id itself.
        this.layoutId = layoutId == -1 ? R.layout.item_expert_scheme : layoutId;
        this.emptyLayoutId = emptyLayoutId == -1 ? R.layout.item_expert_note : emptyLayoutId;
    }

    @Override
    public int getCount() {
        // Example: 0 schemes gives 1 row (the placeholder); 3 schemes give 3 rows.
        return datas.isEmpty() ? 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.isEmpty() ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types so the ListView never hands a placeholder view to the scheme path, or a scheme
        // row to the placeholder path, as convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.isEmpty() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The placeholder row is disabled, so tapping it does nothing and it shows no selection.
        return !datas.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (datas.isEmpty()) {
            if (convertView == null) {
                // The note text is set only when the view is inflated; a recycled placeholder
                // keeps the text it already has.
                convertView = LayoutInflater.from(context).inflate(emptyLayoutId, parent, false);
                ((TextView) convertView.findViewById(R.id.tvNote)).setText(R.string.expert_no_scheme);
            }
            return convertView;
        }
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ListViewHolder(convertView);
            // The expert is the page's own header.
            holder.getView(R.id.llExpert).setVisibility(View.GONE);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        // Reached only when the list is not empty, so position is a valid index into datas.
        final ExpertCenterResp.DataBean.ArticleListBean item = datas.get(position);
        ((TextView) holder.getView(R.id.tvArticleTitle)).setText(item.getArticleTitle());
        ((TextView) holder.getView(R.id.tvMatch)).setText(item.getLeagueName() + "  " + item.getHomeTeam() + " VS "
                + item.getAwayTeam() + "  " + item.getCompetitionTime());
        ((TextView) holder.getView(R.id.tvUpdateTime)).setText(item.getArticleUpdateTime());
        ((TextView) holder.getView(R.id.tvPriceTag)).setText(item.getPriceTag());
        // Replaced on each bind so a recycled row opens the article it now shows, not the one it
        // was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(57, item.getArticleId()));
            }
        });
        return convertView;
    }
}
