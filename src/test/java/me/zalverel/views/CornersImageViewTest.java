/*
 * Draws a CornersImageView holding a solid red ColorDrawable into a 40x40 bitmap and checks that
 * the centre pixel is red. It uses Robolectric's native graphics mode so that drawing writes real
 * pixels.
 */
package me.zalverel.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornersImageViewTest {

    @Test
    public void aColorPlaceholderIsDrawn() {
        CornersImageView view = new CornersImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Only the centre pixel at (20,20) is checked, so the test says nothing about what the
        // view draws near its corners.
        assertEquals(Color.RED, shown.getPixel(20, 20));
    }
}
