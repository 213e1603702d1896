/*
 * Displays one sign-in day as a horizontal row inflated from task_sign_in_item_i, holding an
 * image, a day label and a bean-count text. The constructor sets the orientation, inflates the
 * layout into itself and caches the children. setData then fills the texts and chooses the image
 * and bean color by finish state.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class TaskSignItemIView extends LinearLayout {

    private TextView tvTaskBean;
    private TextView tvTaskName;
    private ImageView imgSign;

    /**
     * A null status is ignored and the view keeps its last content. The bean count goes through
     * the task_signed_bean format string from the application context's resources, and the day
     * label is prefixed with 第.
     */
    public void setData(LoginTaskStatus status) {
        if (status == null) {
            return;
        }
        tvTaskBean.setText(HciApplication.getContext().getResources().getString(R.string.task_signed_bean, status.getTaskBean()));
        tvTaskName.setText("第" + status.getDay());
        // Finished days show ic_task_item_sel_bg with white bean text; others show
        // ic_task_item_nor_bg with color_1A1A1A.
        if (status.isFinish()) {
            imgSign.setImageResource(R.drawable.ic_task_item_sel_bg);
            tvTaskBean.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            imgSign.setImageResource(R.drawable.ic_task_item_nor_bg);
            tvTaskBean.setTextColor(getResources().getColor(R.color.color_1A1A1A));
        }
    }

    /**
     * All constructors reach the three-argument one, where inflation happens once.
     */
    public TaskSignItemIView(Context context) {
        this(context, null);
    }

    public TaskSignItemIView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSignItemIView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Orientation is set on this LinearLayout before inflating, so the inflated children are
        // laid out side by side.
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.task_sign_in_item_i, this, true);
        initView();
    }

    /**
     * Must run after inflation, because findViewById searches the children that inflation added to
     * this view.
     */
    private void initView() {
        imgSign = this.findViewById(R.id.imgSign);
        tvTaskName = this.findViewById(R.id.tvTaskName);
        tvTaskBean = this.findViewById(R.id.tvTaskBean);
    }


}
