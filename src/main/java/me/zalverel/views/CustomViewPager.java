/*
 * Decides during a gesture whether the parent may take it over. On ACTION_DOWN it blocks parent
 * interception and records the raw position. On each ACTION_MOVE it keeps blocking if the step
 * since the last event was at least as horizontal as vertical, and otherwise releases the block so
 * a vertically scrolling parent can intercept. Every event still goes on to the normal ViewPager
 * dispatch.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Raw screen coordinates from the previous ACTION_DOWN or ACTION_MOVE of this gesture.
     */
    int lastX = -1;
    int lastY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true); //不允许ParentView拦截
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // Ties count as horizontal, so a move of zero distance keeps the parent blocked.
                if (Math.abs(moveX - lastX) >= Math.abs(moveY - lastY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //说明子view在左右移动
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastY = moveY;
                lastX = moveX;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
