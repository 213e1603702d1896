// Stands in for FlycoTabLayout's SlidingTabLayout (not served by any registry): a scrollable row of
// text tabs bound to a support ViewPager, with an underline under the selected tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The colours and sizes are fixed here and the AttributeSet is ignored, unlike FlycoTabLayout,
     * which reads them from its tl_ attributes.
     */
    private static final int SELECTED = 0xFFD6332E;
    private static final int UNSELECTED = 0xFF666666;
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private final float density;
    private ViewPager viewPager;
    private int current;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(SELECTED);
    }

    /** Binds to the pager; one tab per title. */
    public void setViewPager(ViewPager vp, String[] titles) {
        // FlycoTabLayout throws IllegalStateException when the pager or its adapter is null, when
        // the titles are empty, or when their count differs from the page count; this stub checks
        // none of these, and a null vp or titles only fails with NullPointerException.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (12 * density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(vp.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        if (viewPager != null) viewPager.setCurrentItem(position);
        select(position);
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? SELECTED : UNSELECTED);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab == null) return;
        float h = 2 * density;
        canvas.drawRect(tab.getLeft() + tab.getPaddingLeft(), getHeight() - h,
                tab.getRight() - tab.getPaddingRight(), getHeight(), indicator);
    }
}
