/*
 * Hosts one web page in an embedded WebView and bridges it to the native app. The launch intent's
 * "json" extra supplies a style, title and location, which choose one of two title bars and the
 * page to load. The page calls back through the "hnavs" JavaScript interface. Most of those calls
 * post EventBus events, which this activity handles while it is resumed, or which other screens
 * handle. The fields style, title and url are overwritten on each navigation event and later read
 * by the progress callback, the share task and hPush to decide what the current page is. Sharing
 * runs in three steps: a JavaScript call, a background API task, then a popup.
 */
package me.zalverel.module.x5;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalor.TagAliasOperatorHelper;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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

public class X5GuessActivity extends BaseActivity implements View.OnClickListener{

    private View viewRoot;
    private LinearLayout llTitle;
    private RelativeLayout rlTitle;
    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private ShareModel shareModel;
    private LinearLayout llLoading;
    private TextView tvTitle;
    private TextView tvTitleWhite;
    private ImageView loading;
    private ShareModel shareMAModel;
    private AgentInvitePopupWindow invitePopupWindow;
    private View viewShare;
    private SharePopupWindow mSharePopupWindow;
    /**
     * Set by the progress callback when a page finishes loading: 3 for an informaDetail article
     * and 1 for a plandetail one. It is passed to TaskShareAsync after a share completes.
     */
    private int shareType;
    private ImageView imgBack;
    /**
     * Filled from the launch JSON and from MessageEvent codes 3 and 4. url is the page last asked
     * to load, not whatever the WebView reached afterwards by in-page navigation.
     */
    private String style, title, url;
    /**
     * Stays null until MainDataAsync succeeds. showMAWindow checks it to decide whether to fetch
     * it first or show the popup.
     */
    private String inviteUrl;
    /**
     * Request code handed to the login screen by hLogin. onActivityResult ignores the code and
     * reloads for any result.
     */
    public final int x5GuessRequest = 4;
    private String TAG = "PopFragment";
    public String baseUrl = Constant.BASE_URL;
    /**
     * Time in milliseconds of the last hPush call that was accepted, or -1 before the first one.
     * Used to drop repeat calls within 500 ms.
     */
    protected long itemClickTime = -1L;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, makes the page reload, so
        // state changed elsewhere (such as a login started by hLogin) reaches the page.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_guess);
        StatusBarUtil.updateStatus(this, R.color.color_title);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleWhite = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.llTitle);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        viewRoot = findViewById(R.id.viewRoot);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        // The WebView is built in code and added to the x5_pop container. The bridge is registered
        // under "hnavs" before load() so the first page can already call it.
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        // Replaces the plain WebChromeClient set inside initX5. This client drives the loading
        // overlay, the title views and the share button.
        mWebView.setWebChromeClient(new X5PopWebChromeClient(X5GuessActivity.this));
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing only while resumed means MessageEvents posted while the activity is paused
        // are not delivered here. So hGoBack, hReplace and hGetUserInfo only take effect while
        // this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void load() {
        String json = getIntent().getStringExtra("json");
        // On a parse failure, style, title and url keep their previous values (null on first
        // launch) and the method still goes on to loadUrl.
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            url = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTitleVisibility();
        if (mWebView != null)
            mWebView.loadUrl(url);
        // optString returns "" for a missing key, so a launch JSON without a title leaves both
        // title views with their layout text.
        if (!"".equals(title)) {
            tvTitle.setText(title);
            tvTitleWhite.setText(title);
        }
    }

    private void setTitleVisibility() {
        // Only the style "default" shows ll_title, hides the llTitle layout and calls initWindows.
        // Any other value, including "" or null, shows the other bar and recolours the status bar.
        if (!"".equals(style) && "default".equals(style)) {
            llTitle.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.GONE);
            StatusBarUtil.initWindows(this);
        } else {
            llTitle.setVisibility(View.GONE);
            rlTitle.setVisibility(View.VISIBLE);
            StatusBarUtil.updateStatus(this, R.color.color_title);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls follow the same rule: step back through the WebView history, and
        // close the activity once no history remains.
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.llBack:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.viewShare:
                share();
                break;
            default:
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Navigation happens on ACTION_DOWN only. The matching ACTION_UP is consumed by returning
        // true, so super never sees the up event that would run the default back handling a second
        // time. Every other key passes straight to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP)
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Case 0 checks two steps of history but moves back one. Example: with history A, B, C and
        // the current page C, it goes to B. With only A, B it loads baseUrl + "/#/launcher"
        // instead.
        switch (event.event) {
            case 0:
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            // Code 2 is posted by hGoBack, so a page-initiated close runs finish on the main
            // thread.
            case 2:
                finish();
                break;
            // Code 3 swaps in a new page from the JSON in event.data, the same way load() does. It
            // also calls clearHistory after starting the load.
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        mWebView.loadUrl(url);
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                    	setTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Code 4, posted by hReplace, does the same as code 3 but loads with postUrl and a
            // null body, and leaves history untouched.
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        mWebView.postUrl(url, null);
                    }
                    if (!"".equals(title)) {
                    	setTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Code 5 is posted by onDestroy. Here it reloads the page only when the event carries
            // no data; any non-empty data returns at once.
            case 5:
                if (!TextUtils.isEmpty(event.data)) {
                    return;
                }
                if (mWebView != null)
                    mWebView.reload();
                break;
            // Code 6 answers hGetUserInfo. It reads the stored nickname, token and uid and pushes
            // them to the page through window.Native.hPostMsg. The data object is quoted again as
            // a whole, so uid "7" becomes {"uid":"7", ...} and reaches the page as one JSON string
            // argument.
            case 6:
                if (mWebView != null) {
                    SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
                    String nickname = sharedPreferencesHelper.getData("nickname", "").toString();
                    String token = sharedPreferencesHelper.getData("token", "").toString();
                    String uid = sharedPreferencesHelper.getData("uid", "").toString();
                    // values are escaped so that quotes in user data cannot break out of the script
                    String data = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    String jsStr = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(data));
                    mWebView.evaluateJavascript(jsStr, null);
                }
                break;
            default:
        }
    }

    private void showMAWindow() {
        // Without an invite URL, the first call only shows a toast and starts MainDataAsync. The
        // user must trigger the popup again after the URL has arrived.
        if (TextUtils.isEmpty(inviteUrl)) {
            T.ToastShow(HciApplication.getContext(), R.string.agent_loading, Toast.LENGTH_SHORT, true);
            new MainDataAsync().execute();
            return;
        }
        // The popup and its model are built once, so later calls reuse the inviteUrl captured the
        // first time. All of its listener callbacks are empty, so the outcome of an invite share
        // is ignored.
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.newShareModel(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle), "", inviteUrl);
            ThirdUIListener shareThirdUIListener = new ThirdUIListener(shareMAModel) {


                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void sharePrepare(int shareFlag) {
                }

                @Override
                public void shareStarted() {
                }
            };
            invitePopupWindow = new AgentInvitePopupWindow(this, 3, shareThirdUIListener);
        }
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Takes a String, so calls with a String bind here rather than to
     * Activity.setTitle(CharSequence). Both title views are written because which bar is visible
     * depends on style.
     */
    private void setTitle(String title) {
    	tvTitle.setText(title);
    	tvTitleWhite.setText(title);
	}
    private void share() {
        // evaluateJavascript hands back the script's result JSON-encoded, so an object arrives as
        // an escaped string literal, which shareApiAsync unescapes. An empty result shares
        // nothing.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String value) {
                if (!TextUtils.isEmpty(value)) {
                    new shareApiAsync(value).execute();
                }
            }
        });
    }

    private void showShareWindow() {
        // The popup is built once and reused. getShareModel returns the current shareModel field,
        // so later shares use the newest model rather than the one given to the constructor.
        if (mSharePopupWindow == null) {
            ThirdUIListener shareThirdUIListener = new ThirdUIListener(shareModel) {
                @Override
                public ShareModel getShareModel() {
                    return shareModel;
                }

                @Override
                public void onComplete(Object o) {
                    // Only a completed share is reported, using the shareType set by the last
                    // finished page load.
                    new TaskShareAsync(shareType).execute();
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void sharePrepare(int shareFlag) {
                }

                @Override
                public void shareStarted() {
                }
            };
            mSharePopupWindow = new SharePopupWindow(this, 3, shareThirdUIListener);
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Parses the page's share data in the background, builds shareModel, then asks ShareApi for
     * the share link. onPostExecute fills in the link and opens the share popup.
     */
    class shareApiAsync extends ApiBaseAsyncTask {
        String shareResultStr;
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(X5GuessActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String shareTitle;
            String shareContent;
            int shareId;
            String shareType;
            try {
                // The replace chain turns the encoded result back into an object. Example:
                // "{\"sharetitle\":\"A\",\"shareId\":5}" first becomes
                // "{"sharetitle":"A","shareId":5}". The last two replacements then strip the
                // quotes around the braces, giving {"sharetitle":"A","shareId":5}.
                JSONObject jsonObject = new JSONObject(shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"").replace("\"{", "{").replace("}\"", "}"));
                shareTitle = jsonObject.optString("sharetitle");
                shareContent = "";
                shareId = jsonObject.optInt("shareId");
                shareType = jsonObject.optString("shareType");
                // The activity's url picks the share text. Article details get the news content
                // string. Plan details wrap the title in expertShareTitle and use the expert
                // content. Any other page keeps the page title with empty content.
                if (url.contains("/informaDetail?articleId=")) {
                    shareContent = HciApplication.getContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    shareTitle = HciApplication.getContext().getString(R.string.expertShareTitle, shareTitle);
                    shareContent = HciApplication.getContext().getString(R.string.expertShareContent);
                }
                // The model starts with no image and no link. The link is set from the API result
                // in onPostExecute.
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, null, null);
            } catch (JSONException e) {
                dataException = true;
                return null;
            }
            // The stored uid and token are concatenated onto "", so whatever type is stored is
            // passed as a String.
            return ShareApi.getInstance()
                    .list(new ShareReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A parse failure, a null result or a false status all end silently, with no popup.
            if (dataException)
                return;
            if (result == null)
                return;

            if (!(boolean) result.get("status")) {
                return;
            }

            HashMap<String, String> dataHashMap = (HashMap<String, String>) result.get("data");
            shareModel.setUrl(dataHashMap.get("Url"));
            showShareWindow();
        }
    }

    /**
     * Fetches the user's invite data and only records inviteUrl. Opening the popup is left to the
     * next showMAWindow call.
     */
    class MainDataAsync extends ApiBaseAsyncTask {
        MainDataAsync() {
            super(X5GuessActivity.this, -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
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

    private void rotateAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotateAnimation);
    }

    // jsjni
    public class JsPopInterface {

        /**
         * Closing goes through MessageEvent 2, so finish runs on the main thread rather than the
         * JavaScript thread. The page always receives false.
         */
        @JavascriptInterface
        public boolean hGoBack() {
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            final FragmentManager fm = getFragmentManager();
            fm.popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String data) {
            EventBus.getDefault().post(new MessageEvent(4, data));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String data) {
            // Debounce example: a call accepted at t=1000 stores 1000. A call at 1400 is dropped
            // because 1000+500 >= 1400, and one at 1501 is accepted. Dropped calls do not move the
            // stored time.
            if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(data);
                String location = jsonObject.optString("location");
                String title = jsonObject.optString("title");

                // Pushing the page that is already loaded only reloads it, on the main thread via
                // the handler.
                if (url.equals(location)) {
                    if (mWebView != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        });
                    return false;
                }

                if (location.contains("match/recorddetail?id=")) {
                    // Everything after the first '=' is taken as the id. For example,
                    // "match/recorddetail?id=42" posts code 8 with {"id":42}.
                    String competitionId = location.substring(location.indexOf("=") + 1);
                    JSONObject object = new JSONObject();
                    object.put("id", Integer.valueOf(competitionId));
                    EventBus.getDefault().post(new MessageFragmentEvent(8, object));
                    return false;
                } else if (location.contains("user/diamond")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(18));
                    return false;
                } else if (location.contains("/task/disciple") || title.equals("我的师徒")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(70));
                } else if (location.contains("/task/taskranking") || title.equals("排行榜")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(74));
                } else if (location.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    EventBus.getDefault().post(new MessageFragmentEvent(3, data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String data) {
            // Builds a match object from args, plus a competitionId taken after the first '=' in
            // location.search (for example "?id=42" gives "42"). status is always "0". Any missing
            // key throws JSONException, and then nothing is posted.
            L.e(TAG, data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject args = jsonObject.getJSONObject("args");
                JSONObject object = new JSONObject();
                object.put("leagueName", args.getString("leagueName"));
                object.put("openTime", args.getString("openTime"));
                object.put("status", "0");
                object.put("homeName", args.getString("homeName"));
                object.put("homeLogo", args.getString("homeLogo"));
                object.put("awayName", args.getString("awayName"));
                object.put("awayLogo", args.getString("awayLogo"));

                JSONObject location = jsonObject.getJSONObject("location");
                String search = location.getString("search");
                search = search.substring(search.indexOf('=') + 1);

                object.put("competitionId", search);
                object.put("homeScore", args.getString("homeScore"));
                object.put("awayScore", args.getString("awayScore"));

                EventBus.getDefault().post(new MessageFragmentEvent(7, object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // Opens login with x5GuessRequest. When login returns, onActivityResult reloads the
            // page.
            LoginUtil.showLoginWindowActivity(X5GuessActivity.this, x5GuessRequest);
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public void hGetUserInfo() {
            // The reply does not come back as a return value. It travels through MessageEvent 6,
            // so evaluateJavascript runs on the main thread and the page gets the data through
            // hPostMsg.
            L.e(TAG, "hGetUserInfo");
            EventBus.getDefault().post(new MessageEvent(6));
        }

        /**
         * 设置用户信息
         */
        @JavascriptInterface
        public void hSetUserInfo(String data) {
            L.e(TAG, "hSetUserInfo");
            // Missing keys, or a JSON parse failure, store "" for that value. The uid is then
            // passed to initTag, even if it is empty.
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
            String nickname = "", token = "", uid = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sharedPreferencesHelper.putData("nickname", nickname);
            sharedPreferencesHelper.putData("token", token);
            sharedPreferencesHelper.putData("uid", uid);
            TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the versionCode field held by HciApplication.
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void hPay(String data) {
            // Delegates to the activity's own hPay with the raw data string.
            X5GuessActivity.this.hPay(data);
        }

    }

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     * Bridge methods use it to leave the JavaScript thread.
     */
    final Handler handler = new Handler();

    @Override
    public X5WebView initX5(Context context) {
        X5WebView webView = new X5WebView(context, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
        WebSettings webSetting = webView.getSettings();
        String oldUserAgent = webSetting.getUserAgentString();
        // The marker is appended with no separating space. For example, "...Safari/537.36" becomes
        // "...Safari/537.36Native_APP Android".
        String newWebViewUserAgent = oldUserAgent + "Native_APP " + "Android";
        webSetting.setUserAgentString(newWebViewUserAgent);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        // Cached copies are used whenever they exist, even stale ones, and the network only on a
        // cache miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);
        // createInstance must come before getInstance, which is then used to sync cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                L.d("error" + errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String link) {
                // a link off the app's site and the page's own opens in the browser, so the bridge stays with them
                String host = Uri.parse(link).getHost();
                // Hosts are compared case-insensitively against both baseUrl and the current url.
                // A link with no host, such as about:blank, also loads in place.
                if (host == null || host.equalsIgnoreCase(Uri.parse(baseUrl).getHost()) || host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }
        });
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This instance has already unregistered in onPause, so code 5 is handled by whichever
        // subscriber is resumed. In this class that subscriber reloads its page.
        EventBus.getDefault().post(new MessageEvent(5));
    }

    public class X5PopWebChromeClient extends WebChromeClient {
        /**
         * The activity is held weakly, so the client does not keep it reachable.
         */
        private WeakReference<X5GuessActivity> weakReference;

        public X5PopWebChromeClient(X5GuessActivity context) {
            weakReference = new WeakReference<X5GuessActivity>(context);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // An empty title, or one equal to the fixed string, leaves the current title in place.
            if (!TextUtils.isEmpty(title) && !"点球成金".equals(title)) {
            	setTitle(title);
            }
        }
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5GuessActivity activity = weakReference.get();
            // Below 100 the WebView is hidden behind the loading overlay. At 100 they swap back,
            // and the share button shows only when url is an informaDetail or plandetail article.
            if (newProgress < 100 ) {
                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                activity.loading.clearAnimation();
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
