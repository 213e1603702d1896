/*
 * Binds news article rows. getView reuses a recycled row when one is given, fills the title and
 * publish time, and loads the thumbnail through GlideLoadUtils.
 */
package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Article rows of a news list (title, time, thumbnail).
 */
public class NewsInfoAdapter extends ListItemAdapter<NewsDataInfoDB> {

    private Context context;

    public NewsInfoAdapter(Context context, List<NewsDataInfoDB> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is given. The three child views are
            // looked up again on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_info, parent, false);
        }
        NewsDataInfoDB item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvNewsTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvNewsTime)).setText(item.getPublishTime());
        // The image is requested on every bind, so a recycled row gets the current item's
        // thumbnail.
        GlideLoadUtils.getInstance().glideLoad(context, item.getThumb(), (ImageView) convertView.findViewById(R.id.imgNewsThumb));
        return convertView;
    }
}
