/*
 * Shows report types as check boxes whose checked state comes only from each bean's isChecked
 * flag. A click is reported by row position alone; the adapter never writes the flag itself, so a
 * box stays as the host set the beans once it rebinds. setReportTypeList swaps the list without
 * notifying.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.ReportTypeBean;
import me.zalverel.hci.R;

/**
 * The report types as check chips; the host keeps the single choice and rebinds.
 */
public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final OnCheckBoxClickListener listener;
    private List<ReportTypeBean.DataBean.ListBean> reportTypeList = new ArrayList<>();

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int position);
    }

    public ReportTypeAdapter(Context context, LayoutInflater inflater, OnCheckBoxClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setReportTypeList(List<ReportTypeBean.DataBean.ListBean> reportTypeList) {
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of failing.
        this.reportTypeList = reportTypeList == null ? new ArrayList<ReportTypeBean.DataBean.ListBean>() : reportTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_report_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ReportTypeBean.DataBean.ListBean bean = reportTypeList.get(position);
        holder.cbReportType.setText(bean.getType_name());
        // Binding reapplies the bean's flag, which overrides the toggle the CheckBox makes on its
        // own when tapped as soon as the row is rebound.
        holder.cbReportType.setChecked(bean.isChecked());
        holder.cbReportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows inserts and removals that were
                // notified.
                listener.onCheckBoxClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportTypeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbReportType;

        ViewHolder(View itemView) {
            super(itemView);
            cbReportType = (CheckBox) itemView.findViewById(R.id.cbReportType);
        }
    }
}
