/*
 * Opens the multi-image preview with three picked image files and the tapped position. It checks
 * that the pager starts on that image, that every page shows a loaded bitmap, that paging right
 * works, and that the back button finishes the screen.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiPreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesThroughThePickedImagesFromTheTappedOne() throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File image = tmp.newFile(name);
            // Each path must name a real, decodable PNG, here 4 by 4 pixels, for the loaded-image
            // check below.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
            picked.add(image.getPath());
        }
        // the bundle the feedback screen sends for a tap on its second image
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPreviewActivity.class)
                .putStringArrayListExtra("preview", picked).putExtra("position", 1);
        Activity preview = Robolectric.buildActivity(MultiPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // position 1 selects the second path, b.png.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount()); // the shown page and its neighbours
        // each page shows its image, not the error drawable
        for (int i = 0; i < 3; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Loading finishes asynchronously, so waitFor idles the looper until each page holds a
            // Glide bitmap drawable.
            ServerTest.waitFor(() -> page.getDrawable() instanceof GlideBitmapDrawable);
        }
        // Moving right from item 1 reaches item 2, c.png, which is the last image.
        pager.arrowScroll(android.view.View.FOCUS_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        preview.findViewById(R.id.imgBack).performClick();
        // The back button finishes the screen itself rather than paging within the pager.
        assertTrue(preview.isFinishing());
    }
}
