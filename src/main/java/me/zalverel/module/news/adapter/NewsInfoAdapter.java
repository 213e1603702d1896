package me.zalverel.module.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Article rows of a news list (title, time, thumbnail).
 */
public class NewsInfoAdapter extends BaseAdapter {

    private Context context;
    private List<NewsDataInfoDB> datas;

    public NewsInfoAdapter(Context context, List<NewsDataInfoDB> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NewsDataInfoDB getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_info, parent, false);
        }
        NewsDataInfoDB item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvNewsTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvNewsTime)).setText(item.getPublishTime());
        GlideLoadUtils.getInstance().glideLoad(context, item.getThumb(), (ImageView) convertView.findViewById(R.id.imgNewsThumb));
        return convertView;
    }
}
