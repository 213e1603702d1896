package me.zalverel.module.adweb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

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
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
