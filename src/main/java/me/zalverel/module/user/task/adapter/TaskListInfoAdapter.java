/*
 * Binds TaskItemInfo rows through a view holder: a row view is inflated once and reused, and each
 * bind resets every part of it. The category header appears only when the item has a cateName, and
 * the status label's text and colours follow the item's status.
 */
package me.zalverel.module.user.task.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.TaskItemInfo;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Rows of the task centre. A task that opens a category shows the category header above it. The
 * state label is plain text: the screen's item click claims or opens the task.
 */
public class TaskListInfoAdapter extends ListItemAdapter<TaskItemInfo> {

    private final Activity activity;

    public TaskListInfoAdapter(Activity activity, List<TaskItemInfo> list, FragmentManager fragmentManager) {
        super(list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_task_list_info, parent, false);
            // The holder is created for its side effect; getTag below reads it back from the view.
            new ListViewHolder(convertView);
        }
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        TaskItemInfo item = items.get(position);

        View viewCate = holder.getView(R.id.viewCate);
        // Visibility is set both ways on every bind, because a recycled view may still show
        // another item's header.
        if (TextUtils.isEmpty(item.getCateName())) {
            viewCate.setVisibility(View.GONE);
        } else {
            viewCate.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tvCateName)).setText(item.getCateName());
            GlideLoadUtils.getInstance().glideLoad(activity, item.getCateIcon(), (ImageView) holder.getView(R.id.imgCateIcon));
        }
        GlideLoadUtils.getInstance().glideLoad(activity, item.getTaskIco(), (ImageView) holder.getView(R.id.imgTaskIco));
        ((TextView) holder.getView(R.id.tvTaskTitle)).setText(item.getTaskTitle());
        ((TextView) holder.getView(R.id.tvTaskRule)).setText(item.getTaskRule());
        ((TextView) holder.getView(R.id.tvTaskBean)).setText(activity.getString(R.string.task_bean_reward, item.getTaskBean()));

        TextView tvStatus = (TextView) holder.getView(R.id.tvTaskStatus);
        // Every branch sets the text, the background and the text colour, so a recycled row keeps
        // nothing from its last state. Status 1 gets the red claim style, 2 the grey claimed
        // style, and any other value, including 0, the to-do style.
        switch (item.getStatus()) {
            case 1:
                tvStatus.setText(R.string.task_status_receive);
                tvStatus.setBackgroundResource(R.color.red_D6332E);
                tvStatus.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 2:
                tvStatus.setText(R.string.task_status_received);
                tvStatus.setBackgroundResource(R.color.color_F5F5F5);
                tvStatus.setTextColor(activity.getResources().getColor(R.color.color_999999));
                break;
            default:
                tvStatus.setText(R.string.task_status_todo);
                tvStatus.setBackgroundResource(R.color.white);
                tvStatus.setTextColor(activity.getResources().getColor(R.color.red_D6332E));
                break;
        }
        return convertView;
    }
}
