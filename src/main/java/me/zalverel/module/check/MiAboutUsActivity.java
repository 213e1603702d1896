/*
 * An about screen that shows the app version, clears the cache, and dials a support number.
 * Release notes, license and privacy pages are not opened here: openXPop sends a
 * MessageFragmentEvent on EventBus for another subscriber to show. Dialing runs contact →
 * requestPermission, then reaches callPhone either directly or through onRequestPermissionsResult.
 * That second path depends on request code 100 being the same in both methods.
 */
package me.zalverel.module.check;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalor.JEventUtils;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.LoginEventListener;
import me.zalverel.module.user.feedback.FeedBackActivity;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */

public class MiAboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posts a REFRESH MessageUserEvent when invoked, so any MessageUserEvent subscriber can react
     * to a completed login.
     */
    private LoginEventListener loginEventListener = new LoginEventListener() {
        public void loginSuccess() {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
        }
    };


    private TextView textVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_about_us);
        // initView must run first, because initData writes to textVersion, which initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        textVersion = (TextView) findViewById(R.id.textVersion);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewVersionExplain).setOnClickListener(this);
        findViewById(R.id.viewLicense).setOnClickListener(this);
        findViewById(R.id.viewPolicy).setOnClickListener(this);
        findViewById(R.id.viewCacheClear).setOnClickListener(this);
        findViewById(R.id.viewContact).setOnClickListener(this);
    }

    public void initData() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_about);
        // Index 1 of the returned array is shown as the version. A null result or one of fewer
        // than two entries leaves the layout's default text.
        String[] versions = SystemUtil.getVersionValue(HciApplication.getContext());
        if (versions != null && versions.length > 1) {
            textVersion.setText(versions[1]);
        }
    }

    /**
     * Time in milliseconds of the last cache-clear toast. It stays 0 until the first toast, which
     * lets the first tap through.
     */
    private long itemClickTime;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.viewCacheClear:
                // The cache is cleared on every tap; only the toast is throttled to one per 1500
                // ms. Example: a toast at 10000 stores 10000; a tap at 11200 clears again but
                // returns, since 11500 >= 11200; a tap at 11600 shows the toast.
                CacheUtil.getInstance().clearAllCache(HciApplication.getContext());
                if (itemClickTime > 0 && itemClickTime + 1500 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                T.ToastShow(this, R.string.cacheClearSuccessPrompt, Toast.LENGTH_SHORT);
                break;
            case R.id.viewVersionExplain:
                openXPop("/user/details/releasenotes", R.string.title_versionExplain);
                break;
            case R.id.viewLicense:
                openXPop("/license", R.string.title_license);
                break;
            case R.id.viewPolicy:
                openXPop("/user/details/privacyagree", R.string.title_policy);
                break;
            case R.id.viewContact:
                // The count event is recorded before the call flow starts, so it is counted even
                // if permission is then denied.
                JEventUtils.onCountEvent(this, "about_us_contact");
                contact();
                break;
            case R.id.viewFeedback:
                JEventUtils.onCountEvent(this, "about_us_feedback");
                openFeedBack();
                break;
            case R.id.viewWelcome:
                openXPop("/user/details/welcome", R.string.title_welcome);
                break;
            default:
                break;
        }
    }

    /**
     * Builds {"location": urlPage, "title": resolved title string, "style": "default"} and posts
     * it as a MessageFragmentEvent of type 3. The title argument is a string resource id, resolved
     * through the application context. If put throws, the trace is printed and no event is posted.
     */
    public void openXPop(String urlPage, int title) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("location", urlPage);
            obj.put("title", HciApplication.getContext().getString(title));
            obj.put("style", "default");
            EventBus.getDefault().post(new MessageFragmentEvent(3, obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openFeedBack() {
        // The feedback screen opens only when isActivityLogin returns true for this activity with
        // argument 0.
        if (PageUtil.isActivityLogin(this, 0)) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
    }

    public void contact() {
        // Dialing always goes through the permission check first, because callPhone uses
        // ACTION_CALL.
        requestPermission();
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Android 6.0 以下无需运行时申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否已经授予权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 需要申请的权限
                String[] perms = {Manifest.permission.CALL_PHONE};
                // 申请授予权限
                ActivityCompat.requestPermissions(this, perms, 100);
            } else {
                // 打电话
                callPhone();
            }
        } else {
            // 打电话
            callPhone();
        }
    }

    /**
     * An empty grantResults, which Android delivers when the request is cancelled, is treated the
     * same as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // 检查是否已经授予权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than 100 are not handled here and are passed to the base
                // class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 打电话
     */
    private void callPhone() {
        // ACTION_CALL places the call directly and requires CALL_PHONE, so this is reached only
        // when the permission is held or the device is older than Android 6.0. The number comes
        // from the contact_number string resource, prefixed with "tel:".
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + getResources().getString(R.string.contact_number));
        intent.setData(data);
        startActivity(intent);
    }
}
