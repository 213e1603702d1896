package me.zalverel.hci;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import me.zalverel.module.pay.WebPayActivity;
import me.zalverel.utils.Constant;
import me.zalverel.utils.StatusBarCompat;

/**
 * Base of the module screens: the X5 set-up of HciActivity plus status-bar helpers.
 */
public class BaseActivity extends HciActivity {

    /**
     * H5 page base, taken when the screen is created, so a server switch applies to the screens
     * opened after it.
     */
    protected String baseUrl = Constant.BASE_URL;

    private boolean stateSaved;

    /**
     * A page's pay request {location, title} (hPay of the web screens' bridges): opens the pay
     * page at location over this screen.
     */
    public void hPay(String json) {
        try {
            startActivity(new Intent(this, WebPayActivity.class).putExtra("url", new JSONObject(json).getString("location")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses look up their views here after setContentView.
     */
    protected void initView() {
    }

    /**
     * Lets the content draw under a transparent status bar (API 21+), like MainActivity's.
     */
    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Makes the status bar transparent and sizes statusBarView (a view at the top of the layout)
     * to the bar's height, painted with colorRes, so the bar shows that colour.
     */
    public void initStatusBar(View statusBarView, Activity activity, int colorRes) {
        if (statusBarView == null || !StatusBarCompat.isStatusBarSetable()) {
            return;
        }
        setNavigationBarStatusBarTranslucent(activity);
        statusBarView.setVisibility(View.VISIBLE);
        statusBarView.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(activity);
        statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        statusBarView.requestLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * True while fragment transactions and dialogs can still be shown: the state is not saved and
     * the screen is not closing.
     */
    public boolean isStateEnable() {
        return !stateSaved && !isFinishing();
    }
}
