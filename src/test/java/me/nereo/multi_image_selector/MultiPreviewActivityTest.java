package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiPreviewActivityTest {

    @Test
    public void pagesThroughThePickedImagesFromTheTappedOne() {
        // the bundle the feedback screen sends for a tap on its second image
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPreviewActivity.class)
                .putStringArrayListExtra("preview", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg")))
                .putExtra("position", 1);
        Activity preview = Robolectric.buildActivity(MultiPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount()); // the shown page and its neighbours
        pager.arrowScroll(android.view.View.FOCUS_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        preview.findViewById(R.id.imgBack).performClick();
        assertTrue(preview.isFinishing());
    }
}
