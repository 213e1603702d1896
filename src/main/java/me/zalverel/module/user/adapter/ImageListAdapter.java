/*
 * Holds a list of image paths set through notifyDataSetChanged(paths). Each path is drawn as a
 * square, center-cropped ImageView that Glide fills from that path.
 */
package me.zalverel.module.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of local image paths for a GridView; each cell is itemHeight pixels wide and
 * high.
 */
public class ImageListAdapter extends BaseAdapter {
    private Context context;
    private int itemHeight;
    private List<String> paths = new ArrayList<>();

    public ImageListAdapter(Context context, int itemHeight) {
        this.context = context;
        this.itemHeight = itemHeight;
    }

    public void notifyDataSetChanged(ArrayList<String> paths) {
        // A null list becomes empty, so getCount returns 0 rather than throwing. A non-null list
        // is kept as given.
        this.paths = paths == null ? new ArrayList<String>() : paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its size and scale type, so only new cells get them.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemHeight, itemHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide is asked again on every bind, so a recycled cell gets the path for its new
        // position.
        Glide.with(context).load(paths.get(position)).into(imageView);
        return imageView;
    }
}
