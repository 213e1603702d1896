package me.zalverel.module.guess.soccer.matchdetail.matchweb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.zalverel.module.BaseFragment;
import me.zalverel.utils.Constant;
import me.zalverel.views.X5WebView;

/**
 * A web tab of a match: the H5 page picked by the "index" argument (0 analysis, 1 odds index,
 * 3 schemes, 4 chat room) for the "competitionId" argument.
 */
public class MatchWebFragment extends BaseFragment {

    private static final String[] PATHS = {Constant.CORE_ANALYSIS, Constant.CORE_EXPONENT, Constant.CORE_ANALYSIS,
            Constant.CORE_SOLUTION, Constant.CORE_CHATROOM};
    private X5WebView webView;

    public static MatchWebFragment newInstance() {
        return new MatchWebFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        webView = initX5(getContext());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getPageUrl());
        return root;
    }

    /**
     * baseUrl + "/#" + path + "?id=" + competitionId, the way the other H5 pages are addressed.
     */
    private String getPageUrl() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int index = args.getInt("index", 0);
        String path = PATHS[index >= 0 && index < PATHS.length ? index : 0];
        return baseUrl + "/#" + path + "?id=" + args.getString("competitionId", "");
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
