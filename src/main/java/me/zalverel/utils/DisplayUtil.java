/*
 * Converts dp to pixels and reads display sizes, either from the window's default display or from
 * the resources' metrics.
 */
package me.zalverel.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 is 15 + 0.5 =
        // 15.5, giving 15; 3dp gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Size of the window's display, in pixels.
     */
    public static int getWindowWidth(Context context) {
        return windowMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return windowMetrics(context).heightPixels;
    }

    /**
     * Size from the resources' display metrics, in pixels.
     */
    public static int getScreenWidthByPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightByPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A fresh DisplayMetrics is filled on each call, so sizes follow the display at that moment.
     */
    private static DisplayMetrics windowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
