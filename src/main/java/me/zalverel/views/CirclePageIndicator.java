/*
 * Draws a centred row of dots, taking the count from the pager's adapter at draw time and filling
 * the dot at currentPage. setViewPager registers this view as the pager's page-change listener,
 * first removing it from any earlier pager. A page selection updates currentPage and repaints. All
 * three callbacks are passed on to the one optional listener. No dots appear until setViewPager is
 * called, and because the count is read again on every draw, notifyDataSetChanged only has to
 * repaint.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * One dot per page of a ViewPager, the current page filled. It listens to the pager itself, so a
 * screen that needs the page events registers through setOnPageChangeListener and gets them
 * forwarded.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * fillPaint colours the current page's dot and pagePaint colours all the others.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are converted to pixels once, from 3 dp and 12 dp; spacing is the distance
     * between neighbouring dot centres.
     */
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;
    /**
     * Only one forwarded listener is kept, so a second setOnPageChangeListener call replaces the
     * first.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.red_D6332E));
        pagePaint.setColor(ContextCompat.getColor(context, R.color.color_cccccc));
        radius = DisplayUtil.dp2Px(context, 3f);
        spacing = DisplayUtil.dp2Px(context, 12f);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // pager must be non-null, because the next line registers on it.
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Starting from the pager's current item means the right dot is filled before any
        // selection event arrives.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws after the pager's page count changed.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Centres the row: with a width of 200 px, 5 pages and a spacing of 36 px, the span is
        // (5-1)*36 = 144, so startX = 28 and the centres fall at 28, 64, 100, 136 and 172.
        float startX = (getWidth() - (count - 1) * spacing) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage changes only on selection, not while scrolling, so the filled dot jumps
        // rather than sliding.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
