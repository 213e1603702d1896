package me.zalverel.module.x5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app H5 page as a fragment. The "json" argument is its route {location, title}: an app path
 * is loaded under baseUrl + "/#", a full address as is. The page drives it through the host's
 * "hnavs" bridge (HciActivity.JsInterface): hGoBack closes it, hGo closes it and switches the main
 * tab, hReplace loads another route, hPush opens the route in X5PopActivity (MainActivity 3).
 */
public class X5PopFragment extends BaseFragment {

    private X5WebView mWebView;
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_pop, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        mWebView = createWebView();
        ((ViewGroup) view.findViewById(R.id.x5_pop)).addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            load(route());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The host screen's configured web view, with its "hnavs" bridge.
     */
    protected X5WebView createWebView() {
        return initX5(getContext());
    }

    /**
     * The page's route, from the "json" argument.
     */
    protected JSONObject route() throws JSONException {
        return new JSONObject(getArguments().getString("json"));
    }

    private void load(JSONObject route) {
        String location = route.optString("location");
        tvTitle.setText(route.optString("title"));
        mWebView.loadUrl(location.startsWith("http") ? location : baseUrl + "/#" + location);
    }

    // every web container gets these bus events; only the page on screen acts on them
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!isResumed()) {
            return;
        }
        switch (event.event) {
            case 1:
                EventBus.getDefault().post(new CurrentFragmentEvent(event.index));
                getActivity().onBackPressed();
                break;
            case 2:
                getActivity().onBackPressed();
                break;
            case 4:
                try {
                    load(new JSONObject(event.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
    }
}
