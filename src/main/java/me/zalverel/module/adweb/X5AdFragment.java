package me.zalverel.module.adweb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import me.zalverel.bean.MessageEvent;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.Constant;
import me.zalverel.views.X5WebView;

/**
 * Full-screen web ad. The "json" argument holds the ad page's "location": a full address is
 * loaded as is, an app path under Constant.BASE_URL + "/#".
 */
public class X5AdFragment extends BaseFragment {

    private X5WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        mWebView = initX5(getContext());
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String location = "";
        try {
            location = new JSONObject(getArguments().getString("json", "{}")).optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (location.startsWith("http")) {
            mWebView.loadUrl(location);
        } else if (location.length() > 0) {
            mWebView.loadUrl(Constant.BASE_URL + "/#" + location);
        }
        EventBus.getDefault().register(this);
        return root;
    }

    // the page's hGoBack (2) closes the ad, as AdWebActivity's keys do; only the page on screen acts
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.event == 2 && isResumed()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
