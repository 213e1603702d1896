/*
 * Checks that SeriesSelectView's measured height covers the bottom of every child after layout.
 * Four empty SeriesSelectBean options are set. The view is first measured very wide to learn the
 * natural widths of its first two children, then measured again at a width derived from them, and
 * finally laid out at its measured size.
 */
package me.zalverel.views;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeriesSelectViewTest {

    @Test
    public void measuredHeightHoldsEveryRowTheLayoutPlaces() {
        SeriesSelectView view = new SeriesSelectView(RuntimeEnvironment.getApplication());
        List<SeriesSelectBean> options = new ArrayList<>();
        for (int i = 0; i < 4; i++) options.add(new SeriesSelectBean());
        view.setSeriesSel(options);
        // An exact width of 10000 lets the children take their natural widths. The height spec 0
        // is UNSPECIFIED mode with size 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY), 0);
        // just wide enough for the header and the first option without the side margin
        int width = view.getChildAt(0).getMeasuredWidth() + view.getChildAt(1).getMeasuredWidth() + 60 + 4;
        // Adds another 16 on top of the computed width. The assertion message names the index,
        // bottom and measured height of any child that overflows.
        view.measure(View.MeasureSpec.makeMeasureSpec(width + 16, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        for (int i = 0; i < view.getChildCount(); i++)
            assertTrue(i + ": " + view.getChildAt(i).getBottom() + " > " + view.getMeasuredHeight(),
                    view.getChildAt(i).getBottom() <= view.getMeasuredHeight());
    }
}
