/*
 * Checks that a DoNotSlipViewPager with scrolling turned off by setIsCanScroll(false) consumes a
 * touch-down neither when intercepting nor when handling it directly. It also checks that
 * setCurrentItem still moves the pager to another page.
 */
package me.zalverel.views;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DoNotSlipViewPagerTest {

    @Test
    public void lockedPagerIgnoresSwipesButStillJumps() {
        DoNotSlipViewPager pager = new DoNotSlipViewPager(RuntimeEnvironment.getApplication());
        // This is a three-page adapter whose pages are plain Views, each serving as its own key
        // object, so index 2 is a valid jump target.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        pager.setIsCanScroll(false);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A touch-down at (10,10) starts any swipe. False from both handlers means the pager
        // neither steals the gesture from its children nor consumes it itself.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
