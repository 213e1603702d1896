/*
 * Base activity that drops the window title and tints the status bar black on KitKat and newer.
 * Subclasses can call initStatusBar again with another color resource to retint the same bar.
 */
package me.nereo.multi_image_selector.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import me.nereo.multi_image_selector.utils.SystemBarTintManager;

public class BaseFragmentActivity extends FragmentActivity {
    SystemBarTintManager tintManager;
    public void initStatusBar(int colorRes) {
        // The manager is created only once and only on API 19 or later; below that it stays null
        // and retinting is skipped.
        if(tintManager == null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            SystemBarTintManager.setTranslucentStatus(this,true );
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled  (true);
        }

        if(tintManager!=null){
            tintManager.setStatusBarTintResource(colorRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before any content view is set, so subclasses call setContentView
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initStatusBar(android.R.color.black);
    }
}
