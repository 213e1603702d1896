/*
 * Shows a guide page in an X5 web view, using the same layout as the streamer fragment. The page
 * address comes straight from the intent extra "url", with no parameters added. Scripts can close
 * the activity through live.hBack. A chrome client swaps between the loading panel and the web
 * view as the page loads.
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

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.L;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.X5WebView;

public class LiveGuideX5Activity extends HciActivity implements View.OnClickListener {

    private LinearLayout llLoading;
    private ImageView loading;
    private ViewGroup mViewParent;
    private X5WebView mWebView;

    private String url;
    private String anchorId;

    // 上次点击的时间
    protected long itemClickTime = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_room_x5);
        StatusBarUtil.updateStatusColor(this);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);

        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach JsPopInterface as "live".
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    private void load() {
        Intent intent = getIntent();
        if(intent == null) return;
        url = intent.getStringExtra("url");
        // The URL is loaded as given, with no member_id or token appended.
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here: it goes back through web history first and finishes
        // the activity when there is none.
        if (v.getId() == R.id.img_back_competition) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // loading动画
    private void rotateAnimation() {
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(hyperspaceJumpAnimation);
    }


    public class JsPopInterface {
        public JsPopInterface() { }

        // 返回
        @JavascriptInterface
        public boolean hBack(){
            finish();
            return false;
        }

    }

    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<LiveGuideX5Activity> weakReference;

        public X5PopWebChromeClient(LiveGuideX5Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveGuideX5Activity activity = weakReference.get();
            // Below 100 the web view is hidden behind the loading panel. At 100 the web view is
            // shown, the animation stops and the full page URL is logged.
            if (newProgress < 100) {
                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);
                rotateAnimation();
            } else {
                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                activity.loading.clearAnimation();
                L.e(view.getUrl());
            }
        }
    }


}
