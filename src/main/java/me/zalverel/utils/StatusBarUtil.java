package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import me.zalverel.hci.R;

/**
 * Status bar colour and full-screen switches. Colours apply from API 21, dark icons from API 23;
 * older versions keep their system bar.
 */
public class StatusBarUtil {

    /**
     * The app's default red bar.
     */
    public static void updateStatusColor(Activity activity) {
        updateStatusColor(activity, R.color.colorStatusMain);
    }

    /**
     * A solid bar of colorRes with light icons; the content starts below it.
     */
    public static void updateStatusColor(Activity activity, int colorRes) {
        setBarColor(activity, ContextCompat.getColor(activity, colorRes), false);
    }

    /**
     * Like updateStatusColor, but first clears any layout flags (translucent or light bar) set
     * before, so a screen reused with another style gets a plain bar.
     */
    public static void updateStatus(Activity activity, int colorRes) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        updateStatusColor(activity, colorRes);
    }

    public static void updateStatusBlackColor(Activity activity) {
        setBarColor(activity, Color.BLACK, false);
    }

    /**
     * Black status and navigation bars, for the video screens.
     */
    public static void updateStatusFullBlackColor(Activity activity) {
        setBarColor(activity, Color.BLACK, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * A white bar with dark icons, for screens with a white title bar.
     */
    public static void initWindows(Activity activity) {
        setBarColor(activity, Color.WHITE, true);
    }

    /**
     * A transparent bar the content draws under; systemUiFlags are added to the layout flags
     * (e.g. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons). The caller pads its content by
     * getStatusBarHeight.
     */
    public static void setStatusBarView(Activity activity, int systemUiFlags) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | systemUiFlags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void setBarColor(Activity activity, int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
