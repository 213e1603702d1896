/*
 * Shows one web page below a title bar. The caller passes "title" and "webUrl" extras; initView
 * builds the WebView through initX5 and wires a loading overlay to its progress, and initData then
 * sets the title and loads the url. Without extras the screen closes at once.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.DialogUtil;

public class SingleWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView tvHeadTitle;
    private View llLoading;
    private ImageView imgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_web);
        // initView must run first, because initData uses tvHeadTitle and mWebView, which initView
        // assigns.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tvHeadTitle = (TextView) findViewById(R.id.tv_title);
        ViewGroup webviewContainer = (ViewGroup) findViewById(R.id.x5view_index);
        llLoading = findViewById(R.id.ll_loading);
        imgLoading = (ImageView) findViewById(R.id.loading);

        //创建WebView
        mWebView = initX5(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Any progress below 100 keeps the overlay visible and its animation running;
                // reaching 100 stops the animation and hides the overlay.
                if (newProgress < 100) {
                    llLoading.setVisibility(View.VISIBLE);
                    DialogUtil.setLoadingAnim(imgLoading, true);
                } else {
                    DialogUtil.setLoadingAnim(imgLoading, false);
                    llLoading.setVisibility(View.GONE);
                }
            }
        });

        //把webview加入容器并铺满
        webviewContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.img_back).setOnClickListener(this);
    }


    public void initData() {
        Intent intent = getIntent();
        // Both the intent and its extras must be present; otherwise the activity closes without
        // loading anything.
        if (intent != null && intent.getExtras() != null) {
            String title = intent.getExtras().getString("title");
            tvHeadTitle.setText(title);
            String webUrl = intent.getExtras().getString("webUrl");
            mWebView.loadUrl(webUrl);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control is the only view registered with this listener, so this is the only
            // case.
            case R.id.img_back:
                finish();
                break;
        }
    }
}
