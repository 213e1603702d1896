/*
 * Loads a web page into an X5 WebView and gives the page a JavaScript bridge named "live". load
 * builds the page address from the "url" argument, adding the anchor id and the uid and token
 * stored in SharedPreferencesHelper. The bridge forwards most page requests as LiveRoomX5Event
 * objects on the default EventBus. hLogin opens a login window with request code 21, and any
 * return with that code makes onActivityResult run load again, which rereads uid and token. While
 * the page loads, a progress callback shows a loading layout in place of the WebView.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

/**
 * A room tab shown as an X5 page (tpl "cont" and any tpl without a native page). Its "live"
 * bridge hands images, bets and the guess guide to LiveRoomActivity.
 */
public class LiveRoomX5Fragment extends BaseFragment {

    /**
     * Request code that hLogin and hBetting hand to the login helpers; onActivityResult matches it
     * to reload the page.
     */
    private final int liveRoomX5Request = 21;

    private X5WebView mWebView;
    private LinearLayout llLoading;
    private ImageView loading;

    public static LiveRoomX5Fragment getInstance() {
        return new LiveRoomX5Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_room_x5, container, false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        // The WebView is built in code and added to the x5_pop container, filling it in both
        // directions.
        mWebView = initX5(getContext());
        ((ViewGroup) view.findViewById(R.id.x5_pop)).addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach the inner class methods as live.hLogin(), live.hImage(url) and so on;
        // only methods marked @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Only progress 100 counts as loaded. For example, at 80 the WebView stays GONE
                // and the loading image animates, and at 100 they swap.
                boolean done = progress >= 100;
                mWebView.setVisibility(done ? View.VISIBLE : View.GONE);
                llLoading.setVisibility(done ? View.GONE : View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, !done);
            }
        });
        // The page loads each time the view is created, so a recreated view starts a fresh page.
        load();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so closing the login window without logging in also reloads.
        if (liveRoomX5Request == requestCode) {
            load();
        }
    }

    /**
     * The tab url (it may already carry room_id) plus the logged-in user.
     */
    private void load() {
        // With no arguments or no "url" the method returns early and the WebView stays empty.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url == null) {
            return;
        }
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        // The separator depends on whether the url already has a query, e.g. "page?room_id=5"
        // becomes "page?room_id=5&anchor_id=…", and "page" becomes "page?anchor_id=…". A missing
        // anchor id, uid or token is sent as an empty value.
        mWebView.loadUrl(url + (url.contains("?") ? "&" : "?")
                + "anchor_id=" + getArguments().getString("anchorId", "")
                + "&member_id=" + sp.getData("uid", "")
                + "&token=" + sp.getData("token", ""));
    }

    /**
     * Every bridge method returns false to the page, whatever happens.
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean hLogin() {
            LoginUtil.showLoginWindowFragment(LiveRoomX5Fragment.this, liveRoomX5Request);
            return false;
        }

        @JavascriptInterface
        public boolean hImage(String imageUrl) {
            EventBus.getDefault().post(new LiveRoomX5Event("expandImage", imageUrl));
            return false;
        }

        /**
         * json: {matchName, multiType, label, multi, guessRoundColor, itemCode, itemId}.
         */
        @JavascriptInterface
        public boolean hBetting(String json) {
            // The bet is forwarded only when PageUtil.isFragmentLogin returns true; otherwise
            // nothing is posted and the page gets false all the same.
            if (PageUtil.isFragmentLogin(LiveRoomX5Fragment.this, liveRoomX5Request)) {
                EventBus.getDefault().post(new LiveRoomX5Event("hBetting", json));
            }
            return false;
        }

        @JavascriptInterface
        public boolean guide(String url) {
            // The guide url travels under the tag "guessGuide", not under the bridge method's
            // name.
            EventBus.getDefault().post(new LiveRoomX5Event("guessGuide", url));
            return false;
        }
    }
}
