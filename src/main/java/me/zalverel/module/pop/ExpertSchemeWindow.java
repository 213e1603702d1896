/*
 * Builds a popup in code: a white vertical list with one 40dp row per stake in GOLDS, inside a
 * 120dp-wide window that wraps its height. The window is focusable and outside-touchable, so back
 * or a tap outside closes it. A row tap passes its stake to the listener, if one is set, then
 * dismisses the window.
 */
package me.zalverel.module.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * The stakes a follow-bet can take, one row each; a tap hands the stake to the listener and
 * closes the window. The rows are 40dp, as high as the stake button the window opens above.
 */
public class ExpertSchemeWindow extends PopupWindow {

    /**
     * The rows appear top to bottom in this order, and their count sets the height: 4 rows of 40dp
     * make 160dp.
     */
    private static final int[] GOLDS = {1000, 2000, 5000, 10000};

    private UpdateGoldListener updateGoldListener;

    public interface UpdateGoldListener {
        void updateGold(int gold);
    }

    public ExpertSchemeWindow(Activity activity) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        // gold is final per iteration, so each row's click captures its own stake.
        for (final int gold : GOLDS) {
            TextView row = new TextView(activity);
            row.setGravity(Gravity.CENTER);
            row.setTextColor(ContextCompat.getColor(activity, R.color.color_1A1A1A));
            row.setText(activity.getString(R.string.expert_gold_item, gold));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time and may be null; the window closes either
                    // way.
                    if (updateGoldListener != null) {
                        updateGoldListener.updateGold(gold);
                    }
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2Px(activity, 40)));
        }
        setContentView(list);
        setWidth(DisplayUtil.dp2Px(activity, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable lets outside touches close the window on older Android versions as
        // well.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setUpdateGoldListener(UpdateGoldListener updateGoldListener) {
        this.updateGoldListener = updateGoldListener;
    }
}
