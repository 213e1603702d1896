/*
 * Shows gift groups as swipeable pages, each a four-column GridView built on demand in
 * instantiateItem and removed in destroyItem. All pages share the adapter-wide selectedId: a tap
 * stores the gift's id, rebinds that page so the chosen cell gets the red rounded stroke, then
 * passes the id and picture to the listener if one is set.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;

/**
 * The full-screen gift panel: one grid page per group of gifts. A tap marks the gift and reports
 * its id and image.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * One inner list per page; getCount is the outer size, and an empty inner list yields a blank
     * page.
     */
    private final List<List<GiftInfoBean.DataBean.ListBean>> pages;
    private GiftListItemListener listener;
    /**
     * Id of the last tapped gift, compared by equals in getView; null until the first tap, so
     * nothing is highlighted at first.
     */
    private String selectedId;

    public interface GiftListItemListener {
        void onItemClick(String giftId, String giftImgUrl);
    }

    public GiftPagerAdapter(Context context, List<List<GiftInfoBean.DataBean.ListBean>> pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setListener(GiftListItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the gift list is reloaded.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured by the grid's adapter and click listener, so each page keeps reading its own
        // group for as long as the grid lives.
        final List<GiftInfoBean.DataBean.ListBean> gifts = pages.get(position);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return gifts.size();
            }

            @Override
            public Object getItem(int i) {
                return gifts.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Cells are recycled, so every field below, background included, is set on
                    // each bind rather than only when inflated.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_live_gift, parent, false);
                }
                GiftInfoBean.DataBean.ListBean gift = gifts.get(i);
                ((TextView) convertView.findViewById(R.id.tvGiftName)).setText(gift.getName());
                Glide.with(context).load(gift.getPic()).into((ImageView) convertView.findViewById(R.id.ivGiftPic));
                // Resource 0 clears the highlight on a reused cell; a gift with a null id is never
                // shown as selected.
                convertView.setBackgroundResource(gift.getId() != null && gift.getId().equals(selectedId)
                        ? R.drawable.round_stroke_1dp_ff5555_14dp : 0);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                GiftInfoBean.DataBean.ListBean gift = gifts.get(i);
                selectedId = gift.getId();
                // Only this page's grid is rebound here; the highlight is drawn from selectedId on
                // that rebind.
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(gift.getId(), gift.getPic());
                }
            }
        });
        // The grid is added to container before being returned, and destroyItem removes this same
        // view.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
