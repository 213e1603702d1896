/*
 * Shows a web page in an X5 web view, loading the URL from the intent with the stored uid and
 * token appended. onCreate reads the intent extras, builds the web view, and registers
 * JsPopInterface and a chrome client that swaps between a spinner and the page by load progress
 * before loading. The page calls back through JsPopInterface: hBack closes, and hSave either
 * closes after a save or starts login. When login returns, the activity fetches room info, posts
 * EventBus events and reloads.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;

public class LiveAddImpressionsX5Activity extends HciActivity implements View.OnClickListener {
    private String url;
    private X5WebView mWebView;
    private LinearLayout llLoading;
    private ImageView loading;
    private ViewGroup mViewParent;
    private int roomId;
    private String anchorId;
    /**
     * Request code passed to the login screen from hSave and matched in onActivityResult; it must
     * stay a compile-time constant to serve as a case label.
     */
    public final int liveAnchorAddRequest = 18;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs when the login screen returns with this code, whatever the resultCode: it
            // refreshes room info, tells other listeners about the login through EventBus, then
            // reloads the page so it picks up the new uid and token.
            case liveAnchorAddRequest:
                //拿房间信息
                pullRoomInfoData();
                MQTTMessage message = new MQTTMessage();
                message.setTopic("login");
                EventBus.getDefault().post(new MyFavX5Event());
                EventBus.getDefault().post(message);
                load();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_room_x5);
        StatusBarUtil.updateStatusColor(this);
        initIntent();
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        mWebView = initX5(this);
        // The web view is created in code and added to the x5_pop container, sized to fill it.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach JsPopInterface through the JavaScript object named live, e.g.
        // live.hSave(msg).
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the status bar color set with updateStatusColor in onCreate.
        StatusBarUtil.updateStatusBlackColor(this);
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    protected long itemClickTime = -1;


    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // roomId falls back to -1 when the extra is absent, and that value then goes into the
            // room info request.
            roomId = intent.getIntExtra("roomId", -1);
            anchorId = intent.getStringExtra("anchorId");
        }
    }

    /**
     * Description: 加载web m页
     */
    private void load() {
        CacheUtil.getInstance().clearWebAllCache(this);
        // The credentials are appended with an ampersand, so url is expected to carry a query
        // string already; e.g. a url ending ?id=5 with uid 7 and token abc becomes
        // ?id=5&uid=7&token=abc, and empty stored values give uid=&token=.
        mWebView.loadUrl(url + "&uid=" + SharedPreferencesHelper.getInstance().getData("uid", "") + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_competition:
                //返回上一控件
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_refresh:
                mWebView.reload();
                break;
        }
    }

    /**
     * web页面交互类
     */
    public class JsPopInterface {
        @JavascriptInterface
        public boolean hBack() {
            CacheUtil.getInstance().clearWebAllCache(LiveAddImpressionsX5Activity.this);
            SoftKeyboardUtil.closeKeyboard(LiveAddImpressionsX5Activity.this, mWebView);
            LiveAddImpressionsX5Activity.this.finish();
            return false;
        }

        @JavascriptInterface
        public boolean hSave(String msg) {
            // The page reports an expired login with the message 404: the stored uid and token are
            // blanked and the login screen is opened for a result, leaving this activity open so
            // onActivityResult can reload.
            if ("404".equals(msg)) {
                //清空登录信息，提示登录
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowActivity(LiveAddImpressionsX5Activity.this, liveAnchorAddRequest);
                return false;
            }
            CacheUtil.getInstance().clearWebAllCache(LiveAddImpressionsX5Activity.this);
            // Any other message counts as a successful save: listeners get a LiveAnchorX5Event
            // with -1, a non-empty message is shown as a toast, and the activity closes.
            EventBus.getDefault().post(new LiveAnchorX5Event(-1));
            if (!"".equals(msg)) {
                T.ToastShow(HciApplication.getContext(), msg, Toast.LENGTH_SHORT, true);
            }
            LiveAddImpressionsX5Activity.this.finish();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<LiveAddImpressionsX5Activity> weakReference;

        public X5PopWebChromeClient(LiveAddImpressionsX5Activity activity) {
            // The chrome client holds the activity only through a WeakReference, so this reference
            // alone does not keep it reachable.
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            LiveAddImpressionsX5Activity activity = weakReference.get();
            // Every progress update below 100 hides the web view behind the loading layout and
            // restarts the spinner; only 100 shows the page, stops the spinner and logs the URL.
            if (newProgress < 100) {
                //加载中
                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);
                rotateAnimation();
            } else {
                //加载完毕
                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                activity.loading.clearAnimation();
                L.e(webView.getUrl());
            }
        }
    }

    private void rotateAnimation() {
        // Starts the rotate_loading animation on the loading image; clearAnimation at progress 100
        // stops it.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotate);
    }

    /**
     * 拉取房间信息
     */
    private void pullRoomInfoData() {
        // Posts the roomId from the intent as a LiveRoomInfoReq to the room info endpoint without
        // a progress dialog, with LiveRoomInfoBean given as the response type.
        LiveRoomInfoReq req = new LiveRoomInfoReq(roomId);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this,
                MoneyBallConstant.ROOM_INFO_URL, req, LiveRoomInfoBean.class, new OkHttpCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(BaseResp baseResp) {
                    }
                });
    }
}
