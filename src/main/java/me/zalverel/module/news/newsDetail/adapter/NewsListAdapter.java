/*
 * Feeds a ListView from a list of article beans. getView reuses or inflates an item_news_info row,
 * then fills its title, publish time and thumbnail, the thumbnail loaded through GlideLoadUtils.
 * It also sets a click that passes the row's article id to whatever listener is set at tap time.
 * setDatas swaps the whole list and makes the view redraw.
 */
package me.zalverel.module.news.newsDetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Rows of articles (title, time, thumbnail). A tap hands the article id to the listener.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that hosts the list, which opens an article from the id it
     * receives.
     */
    public interface NewsListItemListener {
        void onItemClick(String articleid);
    }

    private Context context;
    private List<NewsDetailsInfo.NewsListBean> datas;
    private NewsListItemListener listener;

    public NewsListAdapter(Context context, List<NewsDetailsInfo.NewsListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setNewsListItemListener(NewsListItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and does not copy the items; notifyDataSetChanged makes the
     * ListView rebuild its rows with the new count.
     */
    public void setDatas(List<NewsDetailsInfo.NewsListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any data has
        // arrived.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public NewsDetailsInfo.NewsListBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever setDatas reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives non-null and keeps its old views, so every field below is
        // overwritten on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_info, parent, false);
        }
        final NewsDetailsInfo.NewsListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvNewsTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvNewsTime)).setText(item.getPublishTime());
        GlideLoadUtils.getInstance().glideLoad(context, item.getThumb(), (ImageView) convertView.findViewById(R.id.imgNewsThumb));
        // The click listener is replaced on every bind, so a recycled row never opens its previous
        // article; the final item pins the bean of this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were bound still
                // receives clicks.
                if (listener != null) {
                    listener.onItemClick(item.getArticleId());
                }
            }
        });
        return convertView;
    }
}
