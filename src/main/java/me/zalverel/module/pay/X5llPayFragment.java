package me.zalverel.module.pay;

import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import me.zalverel.hci.R;
import me.zalverel.module.x5.X5PopFragment;
import me.zalverel.views.X5WebView;

/**
 * A web payment page given by the "url" argument (WebPayActivity, MainActivity 28).
 */
public class X5llPayFragment extends X5PopFragment {

    @Override
    protected JSONObject route() throws JSONException {
        return new JSONObject().put("location", getArguments().getString("url", ""))
                .put("title", getString(R.string.web_pay_title));
    }

    // WebPayActivity is no HciActivity, and a payment site needs no app bridge
    @Override
    protected X5WebView createWebView() {
        X5WebView webView = new X5WebView(getContext(), null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
