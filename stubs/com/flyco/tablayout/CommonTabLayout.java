// Stands in for FlycoTabLayout's CommonTabLayout (not served by any registry): a row of icon+title
// tabs; a click selects the tab and calls the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    /**
     * The colours, the 22dp icon size and the 11sp text are fixed here and the AttributeSet is
     * ignored, while FlycoTabLayout reads them from its tl_ attributes.
     */
    private static final int SELECTED = 0xFFD6332E;
    private static final int UNSELECTED = 0xFF666666;
    private ArrayList<CustomTabEntity> tabData = new ArrayList<>();
    private OnTabSelectListener listener;
    private int current;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list gives an empty row here, while FlycoTabLayout's setTabData throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabData = data;
        removeAllViews();
        int iconSize = (int) (22 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setText(data.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == current) {
                        if (listener != null) listener.onTabReselect(index);
                    } else {
                        setCurrentTab(index);
                        if (listener != null) listener.onTabSelect(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(current < data.size() ? current : 0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the tab as selected; does not call the listener. */
    public void setCurrentTab(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean on = i == position;
            CustomTabEntity entity = tabData.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(on ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(on ? SELECTED : UNSELECTED);
        }
    }

    public int getTabCount() {
        return tabData.size();
    }
}
