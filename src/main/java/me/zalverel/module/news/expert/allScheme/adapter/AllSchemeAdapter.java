/*
 * A paged list of schemes with an optional end row. The caller owns datas and calls setNoMoreData
 * once the last page has arrived. getCount, getItemViewType, isEnabled and getView then treat one
 * extra position past the data as the "no more" note. Scheme rows post code 57 with the article id
 * when tapped.
 */
package me.zalverel.module.news.expert.allScheme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Scheme rows (expert, title, match, price); a row opens the scheme (code 57). After the last
 * page a "no more data" row ends the list.
 */
public class AllSchemeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so the caller's later changes to the list show up after a dataset change
     * notification.
     */
    private final List<ExpertAllSchemeResp.DataBean> datas;
    private final int layoutId;
    private final int noMoreLayoutId;
    private boolean noMoreData;

    /**
     * layoutId and noMoreLayoutId: the row and end-of-list layouts, -1 for the default ones.
     */
    public AllSchemeAdapter(Context context, List<ExpertAllSchemeResp.DataBean> datas, int layoutId, int noMoreLayoutId) {
        this.context = context;
        this.datas = datas;
        // -1 selects the default layout; any other value is used as a layout id.
        this.layoutId = layoutId == -1 ? R.layout.item_expert_scheme : layoutId;
        this.noMoreLayoutId = noMoreLayoutId == -1 ? R.layout.item_expert_note : noMoreLayoutId;
    }

    /**
     * Does not notify the list itself. The caller must call notifyDataSetChanged for the extra row
     * to appear or disappear.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        // With 10 schemes and noMoreData set, the count is 11, and position 10 is the note row.
        return datas.size() + (noMoreData ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The note row has no item and returns null.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the note view from being handed to a scheme row as a recycled view,
        // and the reverse.
        return position < datas.size() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The note row cannot be clicked or selected.
        return position < datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= datas.size()) {
            // A recycled note view already has its text, so the text is only set when the view is
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(noMoreLayoutId, parent, false);
                ((TextView) convertView.findViewById(R.id.tvNote)).setText(R.string.expert_no_more);
            }
            return convertView;
        }
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ListViewHolder(convertView);
        } else {
            // The view type guarantees this is a scheme row, whose holder is stored in the view's
            // tag.
            holder = (ListViewHolder) convertView.getTag();
        }
        final ExpertAllSchemeResp.DataBean item = datas.get(position);
        GlideLoadUtils.getInstance().glideLoad(context, item.getThumbnail(), (ImageView) holder.getView(R.id.imgThumbnail));
        ((TextView) holder.getView(R.id.tvName)).setText(item.getName());
        ((TextView) holder.getView(R.id.tvHitDesc)).setText(item.getHitDesc());
        ((TextView) holder.getView(R.id.tvArticleTitle)).setText(item.getArticleTitle());
        ((TextView) holder.getView(R.id.tvMatch)).setText(item.getLeagueName() + "  " + item.getHomeTeam() + " VS "
                + item.getAwayTeam() + "  " + item.getCompetitionTime());
        ((TextView) holder.getView(R.id.tvUpdateTime)).setText(item.getArticleUpdateTime());
        ((TextView) holder.getView(R.id.tvPriceTag)).setText(item.getPriceTag());
        // Reset on each bind so a recycled row opens its current scheme.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(57, item.getArticleId()));
            }
        });
        return convertView;
    }
}
