/*
 * Lists chosen screenshots from local file paths, loading each one centre-cropped through Glide. A
 * tap on the image or on its remove mark goes to the listener with the row's position at tap time;
 * removing the path and refreshing the rows is left to the listener. setImagePaths only swaps the
 * list, so the caller notifies the adapter afterwards.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;

/**
 * The chosen screenshots, each with a remove mark.
 */
public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Called on every tap without a null check, so the constructor needs a non-null listener.
     */
    private final OnItemClickListener listener;
    /**
     * Kept as the list passed in, so edits the caller makes to it show up on the next bind.
     */
    private List<String> imagePaths = new ArrayList<>();

    public interface OnItemClickListener {
        void onCancelClick(int position);

        void onImageClick(int position);
    }

    public ReportImageAdapter(Context context, LayoutInflater inflater, OnItemClickListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setImagePaths(List<String> imagePaths) {
        // Null becomes an empty list, so getItemCount and binding never see null.
        this.imagePaths = imagePaths == null ? new ArrayList<String>() : imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_report_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each path is opened as a file on the device.
        Glide.with(context).load(new File(imagePaths.get(position))).centerCrop().into(holder.ivReportImage);
        holder.ivReportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so it matches the list after earlier removals
                // have been notified.
                listener.onImageClick(holder.getAdapterPosition());
            }
        });
        holder.ivReportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivReportImage;
        final ImageView ivReportCancel;

        ViewHolder(View itemView) {
            super(itemView);
            ivReportImage = (ImageView) itemView.findViewById(R.id.ivReportImage);
            ivReportCancel = (ImageView) itemView.findViewById(R.id.ivReportCancel);
        }
    }
}
