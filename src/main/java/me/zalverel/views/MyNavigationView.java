/*
 * A horizontal bar built from an inflated layout with three TextViews, where text colour marks the
 * checked tab. setCheckItem recolours all three tabs each time, and the constructor checks tab 0.
 * setOnClickListener puts a handler on each tab that checks that tab and then passes its index to
 * the given listener.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * Three-tab header (pre-match, in-play, series): the checked tab's label turns red.
 */
public class MyNavigationView extends LinearLayout {

    /**
     * Filled in the constructor from the inflated layout; its length of three bounds every loop
     * over the tabs.
     */
    private final TextView[] tabs = new TextView[3];

    public MyNavigationView(Context context) {
        this(context, null);
    }

    public MyNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the inflated views are added straight into this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.ui_my_navigation, this, true);
        tabs[0] = (TextView) findViewById(R.id.ui_nav_tab0);
        tabs[1] = (TextView) findViewById(R.id.ui_nav_tab1);
        tabs[2] = (TextView) findViewById(R.id.ui_nav_tab2);
        setCheckItem(0);
    }

    /**
     * A position outside 0-2 leaves all three tabs in the unchecked colour instead of failing.
     */
    public void setCheckItem(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.red_D6332E : R.color.color_1A1A1A));
        }
    }

    /**
     * A tap checks the tab, then reports its position (0-2).
     */
    public void setOnClickListener(final MyNavOnClickListener listener) {
        // This overload takes a MyNavOnClickListener, so the handlers sit on the tabs, not on the
        // bar. A null listener still lets a tap check its tab.
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is checked before the callback runs, so the listener already sees
                    // the new tab in red.
                    setCheckItem(position);
                    if (listener != null) {
                        listener.myNavClick(position);
                    }
                }
            });
        }
    }

    public interface MyNavOnClickListener {
        void myNavClick(int position);
    }
}
