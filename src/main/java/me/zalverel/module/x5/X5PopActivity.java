/*
 * Shows one web page in a full-screen X5 web view, with a title bar, a loading spinner, a share
 * button and a back button; the page is chosen by the JSON string in the "json" intent extra.
 * onCreate builds the view through initX5, attaches the JsPopInterface bridge and a progress
 * client, then load() picks the URL. Bridge calls from page script mostly hop to the main thread
 * through EventBus events, which onMessageEvent receives only between onResume and onPause, or
 * through the handler. Sharing is a chain: share() asks the page for share data, shareApiAsync
 * fetches a link, and showShareWindow shows the popup. The url field is shared state that load,
 * onMessageEvent, the bridge and the progress client read or replace.
 */
package me.zalverel.module.x5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalor.JEventUtils;
import com.obsalor.TagAliasOperatorHelper;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.agent.AgentInvitePopupWindow;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5PopActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "PopFragment";

    private X5WebView mWebView;
    private TextView tvTitle;
    private LinearLayout llLoading;
    private ImageView loading;
    private ImageView imgBack;
    private View viewShare;
    private ShareModel shareModel, shareMAModel;
    private SharePopupWindow mSharePopupWindow;
    private AgentInvitePopupWindow invitePopupWindow;

    private ViewGroup mViewParent;
    private String url, inviteUrl;
    private String articleId;
    /**
     * Set by X5PopWebChromeClient when a page finishes loading and passed to TaskShareAsync after
     * a share completes.
     */
    private int shareType;//1 专家分析 3 资讯
    /**
     * Request code for the share popups and the login window; onActivityResult ignores it and
     * reloads for any result.
     */
    public final int x5PopRequest = 0x03;

    /**
     * Time in milliseconds of the last hPush call that was accepted; -1 means none yet, so the
     * first call always passes the 500 ms check.
     */
    protected long itemClickTime = -1;
    /**
     * Created with the activity on the main thread, so runnables posted from bridge methods run
     * where the views and web view can be touched.
     */
    final Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_pop);
        StatusBarUtil.updateStatus(this, R.color.color_title);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);

        mWebView = initX5(this);

        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page script reaches JsPopInterface under the name "hnavs"; it is attached before load()
        // so the first page can already use it.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        // This replaces the chrome client set inside initX5, so from here on page progress drives
        // the loading view and the share button.
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only while resumed means MessageEvents posted while the activity is paused
        // are never handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads "location" with optString, so a missing key gives "". Reads "title" with getString,
     * which throws if the key is missing; the exception is caught after url is already set. For
     * example {"location":"/user/diamond?status=1","title":"T"} gives the black back icon and
     * loads BASE_URL + "/#/user/diamond?status=1".
     */
    private void load() {
        String json = getIntent().getStringExtra("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.optString("location");
            tvTitle.setText(jsonObject.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (url.contains("user/diamond?status")) {//钻石充值定制颜色
            imgBack.setImageResource(R.drawable.back_black);
        }
        if (mWebView != null) {
            // Trade completion paths are appended to BASE_URL directly, without the "/#" route
            // prefix used in the last branch.
            if (url.contains("completion?trade=")) {
                mWebView.loadUrl(Constant.BASE_URL + url);
            } else if (url.equals("user/details/privacyagree")) {//隐私政策
                mWebView.loadUrl("https://www.app-site.example/privacy.html");
            } else {
                mWebView.loadUrl(Constant.BASE_URL + "/#" + url);
            }
            // Clears the back-forward list so that img_back's canGoBack check starts from this
            // page.
            mWebView.clearHistory();
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event, so bridge methods post here to
     * work with the web view. Codes 2, 4 and 6 come from hGoBack, hReplace and hGetUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case 0:
                // This checks that two steps back exist but moves back one step; with less history
                // it falls back to the launcher route.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(Constant.BASE_URL + "/#/launcher");
                }
                break;
            case 1:
                getFragmentManager().popBackStack();
                break;
            case 2:
                mWebView.loadUrl(Constant.BASE_URL + "/#/launcher");
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    // Replaces the url field, so later hPush comparisons and the progress client's
                    // share check use the new location.
                    url = jsonObject.optString("location");
                    if (mWebView != null) {
                        // Any diamond location is forced to status=5 instead of the path it
                        // arrived with.
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(Constant.BASE_URL + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(Constant.BASE_URL + "/#" + url);
                        }
                        L.e(TAG, Constant.BASE_URL + "/#" + url);
                        mWebView.clearHistory();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    url = jsonObject.optString("location");
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(Constant.BASE_URL + "/#/user/diamond?status=5");
                        } else {
                            // Unlike code 3, this keeps history, and non-diamond routes are loaded
                            // by postUrl with no body.
                            mWebView.postUrl(Constant.BASE_URL + "/#" + url, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Reloads only when the event carries no data.
                if (TextUtils.isEmpty(event.data) && mWebView != null) {
                    mWebView.reload();
                }
                break;
            case 6:
                // User data is only sent when the current page is on the BASE_URL host.
                if (mWebView != null && isAppPage()) {
                    SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
                    String nickname = instance.getData("nickname", "").toString();
                    String token = instance.getData("token", "").toString();
                    String uid = instance.getData("uid", "").toString();
                    // Each value is quoted into a JSON object, and then the whole object is quoted
                    // again so the script gets one string argument. For uid 7, nickname A and
                    // token t, it calls hPostMsg('ON_USERINFO_CHANGE', "{\"uid\":\"7\",
                    // \"nickname\":\"A\", \"token\":\"t\"}").
                    String param = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    mWebView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(param)), null);
                }
                break;
        }
    }

    /**
     * Compares the host of the current page with the host of BASE_URL, ignoring case. It returns
     * false when there is no page, no URL, or when either host cannot be parsed.
     */
    private boolean isAppPage() {
        if (mWebView == null) {
            return false;
        }
        String current = mWebView.getUrl();
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        String baseHost = Uri.parse(Constant.BASE_URL).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    private void share() {
        // The callback gets the expression's value as a JSON-encoded string; only a non-empty
        // result starts shareApiAsync.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!TextUtils.isEmpty(s)) {
                    new shareApiAsync(s).execute();
                }
            }
        });
    }

    /**
     * The popup is built once and then reused; getShareModel returns the field, so each later
     * share uses the model that shareApiAsync set last.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, x5PopRequest, new ThirdUIListener(shareModel) {
                @Override
                public ShareModel getShareModel() {
                    return shareModel;
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void sharePrepare(int platform) {
                }

                @Override
                public void onComplete(Object o) {
                    // Records the completed share with the type chosen when the page loaded, then
                    // reports an analytics count that depends on the url kind.
                    new TaskShareAsync(shareType).execute();
                    if (!TextUtils.isEmpty(url) && url.contains("/plandetail?articleId=")) {
                        // Takes the text between the first '=' and "&expertId=":
                        // "/plandetail?articleId=42&expertId=9" gives "42".
                        articleId = url.substring(url.indexOf("=") + 1, url.indexOf("&expertId="));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("share_article_id", articleId);
                        JEventUtils.onCountEvent(X5PopActivity.this, "home_expert_details_share", map);
                    } else if (!TextUtils.isEmpty(url) && url.contains("/informaDetail?articleId=")) {
                        JEventUtils.onCountEvent(X5PopActivity.this, "home_information_share");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mSharePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void rotateAnimation() {
        //加入loading动画效果
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotate);
    }

    /**
     * Without an invite link yet, this only shows a toast and starts MainDataAsync. The popup is
     * not opened when the fetch ends, so the page must ask again.
     */
    private void showMAWindow() {
        if (TextUtils.isEmpty(inviteUrl)) {
            T.ToastShow(HciApplication.getContext(), R.string.agent_loading, Toast.LENGTH_SHORT, true);
            new MainDataAsync().execute();
            return;
        }
        // Built only once, so it keeps the inviteUrl it was created with.
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.newShareModel(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle),
                    "", inviteUrl);
            invitePopupWindow = new AgentInvitePopupWindow(this, x5PopRequest, new ThirdUIListener(shareMAModel) {
                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int platform) {

                }

                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Goes back in page history while there is one; otherwise closes the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.viewShare:
                share();
                break;
        }
    }

    /**
     * Turns the page's share data into a ShareModel, fetches the share link in the background,
     * then opens the share popup.
     */
    class shareApiAsync extends ApiBaseAsyncTask {
        String shareResultStr;
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(X5PopActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            int sId = 0;
            String sType = "";
            try {
                // Undoes the JSON string encoding from evaluateJavascript.
                // "{\"shareId\":5,\"shareType\":\"a\"}" with its outer quotes becomes
                // "{"shareId":5,...}", and stripping the quotes around the braces leaves
                // {"shareId":5,"shareType":"a"}.
                JSONObject jsonObject = new JSONObject(shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"")
                        .replace("\"{", "{").replace("}\"", "}"));
                String sTitle = jsonObject.optString("sharetitle");
                //请求接口获取分享地址
                sId = jsonObject.optInt("shareId");
                sType = jsonObject.optString("shareType");
                String sContent = "";
                // The share text depends on the url field: news details get fixed content, and
                // expert plans get a formatted title plus fixed content. Any other page keeps the
                // page title and an empty content.
                if (url.contains("/informaDetail?articleId=")) {
                    sContent = HciApplication.getContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    sTitle = HciApplication.getContext().getString(R.string.expertShareTitle, sTitle);
                    sContent = HciApplication.getContext().getString(R.string.expertShareContent);
                }
                shareModel = ShareModel.newShareModel(sTitle, sContent, null, null);
            } catch (JSONException e) {
                dataException = true;
                return null;
            }
            // Asks for the share link with the stored uid and token plus the id and type from the
            // page. The shareModel set above is completed in onPostExecute.
            return ShareApi.getInstance().list(new ShareReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                    "" + SharedPreferencesHelper.getInstance().getData("token", ""), sId, sType));
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Stops on a parse failure, a missing result, or status false; only a success fills in
            // the URL and shows the popup.
            if (dataException || result == null) {
                return;
            }
            if (!(boolean) result.get("status")) {
                return;
            }
            HashMap<String, String> data = (HashMap<String, String>) result.get("data");
            shareModel.setUrl(data.get("Url"));
            showShareWindow();
        }
    }

    /**
     * Fetches the user's main data only to store its "inviteUrl" for showMAWindow.
     */
    class MainDataAsync extends ApiBaseAsyncTask {
        MainDataAsync() {
            super(X5PopActivity.this, -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return InvitationApi.getInstance().getMainData(new UserReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                    "" + SharedPreferencesHelper.getInstance().getData("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null && (boolean) result.get("status")) {
                inviteUrl = (String) ((HashMap<String, Object>) result.get("data")).get("inviteUrl");
            }
        }
    }

    /**
     * Methods called by page script through "hnavs", not on the main thread. That is why they go
     * through EventBus or the handler before touching views.
     */
    public class JsPopInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            // Handled as event code 2 in onMessageEvent, which loads the launcher route rather
            // than going back.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // Closes this screen, then after 20 ms posts the index as a CurrentFragmentEvent for
            // other subscribers.
            getFragmentManager().popBackStack();
            X5PopActivity.this.finish();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 20);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String json) {
            // Handled as event code 4, which changes url and loads the new location.
            EventBus.getDefault().post(new MessageEvent(4, json));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String json) {
            // Drops a push that comes within 500 ms of the last accepted one. If one was accepted
            // at t=1000, a call at 1400 returns false and a call at 1501 is taken.
            if (itemClickTime > 0 && (itemClickTime + 500) >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject(json);
                String location = jsonObject.optString("location");
                String title = jsonObject.optString("title");
                // Pushing the current location reloads the page on the main thread instead of
                // opening anything.
                if (url.equals(location)) {//打开当前链接 不在响应
                    if (mWebView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        });
                    }
                    return false;
                }
                if (location.contains("match/recorddetail?id=")) {
                    // The id is the text after the first '=': "match/recorddetail?id=15" posts
                    // event 8 with {"id":15}.
                    String recordId = location.substring(location.indexOf("=") + 1);
                    JSONObject record = new JSONObject();
                    record.put("id", Integer.valueOf(recordId));
                    EventBus.getDefault().post(new MessageFragmentEvent(8, record));
                } else if (location.contains("user/diamond")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(18));
                } else if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(70));
                } else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(74));
                } else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    // Only the invitation route stays in this activity, opening the invite popup
                    // on the main thread; other routes go out as MessageFragmentEvents.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    // Any other location is forwarded with the full original JSON as event 3.
                    EventBus.getDefault().post(new MessageFragmentEvent(3, json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String data) {
            L.e(TAG, data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject args = jsonObject.getJSONObject("args");
                JSONObject match = new JSONObject();
                match.put("leagueName", args.getString("leagueName"));
                match.put("openTime", args.getString("openTime"));
                match.put("status", "0");
                match.put("homeName", args.getString("homeName"));
                match.put("homeLogo", args.getString("homeLogo"));
                match.put("awayName", args.getString("awayName"));
                match.put("awayLogo", args.getString("awayLogo"));
                String search = jsonObject.getJSONObject("location").getString("search");
                match.put("competitionId", search.substring(search.indexOf('=') + 1));
                match.put("homeScore", args.getString("homeScore"));
                match.put("awayScore", args.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(7, match));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // On return, onActivityResult reloads the page.
            LoginUtil.showLoginWindowActivity(X5PopActivity.this, x5PopRequest);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            L.e(TAG, "hGetUserInfo");
            // Answers through event code 6, so the reply is built and sent to the page on the main
            // thread.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            L.e(TAG, "hSetUserInfo");
            final SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
            String nickname = "", token = "", uid = "";
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String fNickname = nickname, fToken = token, fUid = uid;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAppPage()) {
                        return;
                    }
                    instance.putData("nickname", fNickname);
                    instance.putData("token", fToken);
                    instance.putData("uid", fUid);
                    // Sets the push tag again with the new uid after the session values are
                    // stored.
                    TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(), fUid);
                }
            });
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void hPay(String json) {
            // Delegates to the activity's own hPay with the unchanged JSON.
            X5PopActivity.this.hPay(json);
        }
    }

    @Override
    public X5WebView initX5(Context context) {
        // The chrome client set here only passes dialogs through and is replaced in onCreate.
        X5WebView x5WebView = new X5WebView(context, null);
        x5WebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message,
                                       com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message,
                                     com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

        });

        // Downloads are only logged; none is started.
        x5WebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                TbsLog.d(TAG, "url: " + url);
            }
        });

        WebSettings webSetting = x5WebView.getSettings();
        // Appends "Native_APP Android" to the default agent, with no separator.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Native_APP Android");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        // Uses a cached copy whenever one exists, even if it is old, and uses the network only on
        // a miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);

        // The sync manager is created before getInstance is used.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        x5WebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                L.d("error" + errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    com.tencent.smtt.sdk.WebView view, String url) {
                // a link off the app's site opens in the browser, so the bridge stays with the app's pages
                String host = Uri.parse(url).getHost();
                // A URL without a host, such as an opaque one like a mailto link, also stays in
                // the web view.
                if (host == null || host.equalsIgnoreCase(Uri.parse(Constant.BASE_URL).getHost())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        return x5WebView;
    }

    /**
     * Holds the activity weakly, but also reads loading, viewShare and url through its outer
     * instance.
     */
    public class X5PopWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        private WeakReference<X5PopActivity> weakReference;

        public X5PopWebChromeClient(X5PopActivity x5PopActivity) {
            weakReference = new WeakReference<X5PopActivity>(x5PopActivity);
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
            X5PopActivity x5PopActivity = weakReference.get();
            // Below 100 the web view stays hidden behind the spinner; at 100 it is shown and the
            // share button is updated.
            if (newProgress < 100) {
                x5PopActivity.mWebView.setVisibility(View.GONE);
                x5PopActivity.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                x5PopActivity.mWebView.setVisibility(View.VISIBLE);
                x5PopActivity.llLoading.setVisibility(View.GONE);
                // This tests the url field, not the web view's current address.
                // "/informaDetail?articleId=3" shows the share button with type 3; a plandetail
                // page uses type 1.
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = 3;
                    } else {
                        shareType = 1;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }
    }
}
