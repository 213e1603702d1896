package me.zalverel.utils;

import android.content.Context;
import android.os.Build;

/**
 * For screens that paint their own view behind a translucent status bar.
 */
public class StatusBarCompat {

    /**
     * The status bar can be made translucent from API 19 (KitKat).
     */
    public static boolean isStatusBarSetable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
