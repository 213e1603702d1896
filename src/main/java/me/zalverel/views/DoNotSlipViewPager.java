/*
 * A ViewPager whose page swiping can be switched off with setIsCanScroll, and whose
 * setCurrentItem(int) always jumps without the smooth-scroll animation.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * 不可滑动的ViewPager
 */
public class DoNotSlipViewPager extends ViewPager {
    public DoNotSlipViewPager(Context context) {
        super(context);
    }

    private boolean isCanScroll = true;

    public DoNotSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false while disabled means drags are neither consumed nor intercepted, so
            // pages change only through setCurrentItem.
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }

    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting a SeekBar as scrollable makes ViewPager leave horizontal drags on it to the
        // SeekBar instead of turning them into page swipes.
        if (v instanceof SeekBar) {
            return true;//子控件不拦截
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
