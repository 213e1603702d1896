/*
 * Binds a one-row quality picker where the label cell at row 0 shifts every quality one place
 * right, so row i shows list.get(i - 1). The highlighted row is fixed at construction in row
 * positions, label included, and a click reports the row position as it is at tap time, so the
 * caller subtracts one to reach a quality. With three qualities and selectedPosition 2, four rows
 * are shown and the second quality is red.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.QualityBean;
import me.zalverel.hci.R;

/**
 * The quality picker row: position 0 is the "清晰度" label, position i (i &gt; 0) is quality i - 1.
 */
public class QualityListAdapter extends RecyclerView.Adapter<QualityListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<QualityBean> list;
    /**
     * Row index, not list index; it is final, so showing a different choice needs a new adapter.
     */
    private final int selectedPosition;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public QualityListAdapter(Context context, List<QualityBean> list, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Row 0 never reads the list; every other row maps back by one.
        holder.textQuality.setText(position == 0 ? "清晰度" : list.get(position - 1).getTitle());
        // Both branches set colour and background, so a recycled row does not keep the other row's
        // look.
        if (position == selectedPosition) {
            holder.textQuality.setTextColor(holder.itemView.getResources().getColor(R.color.color_ffff5555));
            holder.textQuality.setBackgroundResource(R.drawable.round_stroke_1dp_ff5555_14dp);
        } else {
            holder.textQuality.setTextColor(Color.WHITE);
            holder.textQuality.setBackgroundResource(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read when tapped, so the reported row follows notified
                    // changes; it is NO_POSITION while the holder is not bound to a row.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, not even the label; otherwise one extra row for the label.
        return list == null ? 0 : list.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textQuality;

        ViewHolder(View itemView) {
            super(itemView);
            textQuality = (TextView) itemView.findViewById(R.id.textQuality);
        }
    }
}
