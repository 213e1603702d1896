/*
 * Shows the About Us screen: a version label and a set of rows, with every click routed through
 * one onClick switch. Info rows are not opened here but posted as a JSON request on the default
 * EventBus through openXPop. The feedback row opens FeedBackActivity only after a login check, and
 * cache clearing runs on each tap while its toast is rate-limited by itemClickTime. The contact
 * row goes through requestPermission, which either calls at once or asks for CALL_PHONE with
 * request code 100 and lets onRequestPermissionsResult place the call once it is granted.
 */
package me.zalverel.module.user.aboutUs;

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
 * 关于我们主页
 */
public class AboutUsActivity  extends BaseActivity implements View.OnClickListener {
    private TextView textVersion;
    /**
     * Time in milliseconds of the last cache-clear toast; it is 0 until the first one, so the
     * first tap always shows the toast.
     */
    private  long itemClickTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initView must run before initData, because initData writes into textVersion, which stays
        // null until initView finds it.
        initView();
        initData();
    }
    @Override
    protected void initView() {
        super.initView();
        textVersion = (TextView) findViewById(R.id.textVersion);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewWelcome).setOnClickListener(this);
        findViewById(R.id.viewVersionExplain).setOnClickListener(this);
        findViewById(R.id.viewLicense).setOnClickListener(this);
        findViewById(R.id.viewPolicy).setOnClickListener(this);
        findViewById(R.id.viewFeedback).setOnClickListener(this);
        findViewById(R.id.viewCacheClear).setOnClickListener(this);
        findViewById(R.id.viewContact).setOnClickListener(this);
    }

    public void initData(){
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_about);
        // Only index 1 of the returned array is shown; if the array is null or has fewer than two
        // entries, the label keeps its layout text.
        String[] versionValue = SystemUtil.getVersionValue(HciApplication.getContext());
        if (versionValue != null) {
            if (versionValue.length > 1) {
                textVersion.setText(versionValue[1]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.img_back:
                finish();
                break;
            case R.id.viewWelcome:
                openXPop("/user/details/welcome", R.string.title_welcome);
                break;
            case R.id.viewVersionExplain:
                openXPop("/user/details/releasenotes",R.string.title_versionExplain);
                break;
            case R.id.viewLicense:
                openXPop("/license", R.string.title_license);
                break;
            case R.id.viewPolicy:
                openXPop("/user/details/privacyagree", R.string.title_policy);
                break;
            case R.id.viewFeedback:
                JEventUtils.onCountEvent(this, "about_us_feedback");
                openFeedBack();
                break;
            // The cache is cleared on every tap; only the toast below is throttled.
            case R.id.viewCacheClear:
                   //清除缓存提示的1.5秒间隔
                CacheUtil.getInstance().clearAllCache(HciApplication.getContext());
                // Example: a toast at 10000 ms sets itemClickTime to 10000. A tap at 11200 returns
                // here since 11500 >= 11200, while a tap at 11600 shows the toast again and resets
                // the time.
                if (itemClickTime > 0 && itemClickTime + 1500 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                T.ToastShow(this, R.string.cacheClearSuccessPrompt, T.LENGTH_SHORT);
                break;
            case R.id.viewContact:
                JEventUtils.onCountEvent(AboutUsActivity.this, "about_us_contact");
                contact();
                break;
        }
    }
    /**
     *  跳转X5 页面的接口
     * @param url
     * @param title
     */
    public void  openXPop(String url,int title){
        // Puts location, the resolved title string and style "default" into one JSON string inside
        // a MessageFragmentEvent with code 3 on the default EventBus; the receiving subscriber
        // does the opening. A JSONException is only printed, and then nothing is posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location",url);
            jsonObject.put("title", HciApplication.getContext().getString( title));
            jsonObject.put("style","default");
            EventBus.getDefault().post(new MessageFragmentEvent(3,jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openFeedBack() {
        // FeedBackActivity starts only when PageUtil.isActivityLogin returns true; otherwise
        // nothing happens here.
        if (PageUtil.isActivityLogin(this, 0)) {
            Intent intent = new Intent(this,FeedBackActivity.class);
            startActivity(intent);
        }
    }

    // 登录成功监听
    private LoginEventListener loginEventListener = new LoginEventListener() {
        @Override
        public void loginSuccess() {
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
        }
    };
    public void contact(){
        requestPermission();
    }
    private void requestPermission() {
        // Before API 23, permissions are granted at install time, so the call is placed directly;
        // from API 23 on, CALL_PHONE is checked at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: its result arrives in onRequestPermissionsResult,
                // matched by the same code 100.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        100);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array, which Android delivers when the request is
                // cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the superclass so its own requests still get their
                // results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void callPhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call at once instead of opening the dialer, which is why
        // CALL_PHONE must be granted before this runs.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getResources().getString(R.string.contact_number)));
        startActivity(intent);
    }

}
