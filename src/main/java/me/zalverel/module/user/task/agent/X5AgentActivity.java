/*
 * Hosts a Tencent X5 web page inside a native screen, choosing the page from a JSON intent extra
 * with style, title and location keys, and exposing JsPopInterface to page script under the name
 * hnavs. Bridge calls that change the page do so through EventBus messages, which onMessageEvent
 * handles on the main thread, or through runnables posted to the shared handler. onMessageEvent
 * receives events only between onResume and onPause, while the activity is registered. A
 * background task fetches the invite link used by the invite popup. The share button asks the page
 * for share data, requests a share URL from the server and then shows the share popup.
 */
package me.zalverel.module.user.task.agent;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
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

import com.google.webviewlocalserver.WebViewLocalServer;
import com.obsalor.JEventUtils;
import com.obsalor.TagAliasOperatorHelper;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ThirdUIListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.T;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5AgentActivity extends BaseActivity implements View.OnClickListener {
    private X5WebView mWebView;
    private Handler mHandler;
    private String title;
    private TextView tvTitle;
    private String style;
    private ImageView imgBack;
    private LinearLayout llTitle;
    private WebViewLocalServer assetServer;
    private LinearLayout llLoading;
    private ImageView loading;
    private LinearLayout llLoadError;
    private String url;
    /**
     * Request code that hLogin passes to the login screen; onActivityResult reloads the page for
     * any request code, not just this one.
     */
    public final int x5AgentRequest = 2;
    private String TAG = "PopFragment";
    private ViewGroup mViewParent;
    private View viewTitle;
    /**
     * Time in milliseconds of the last accepted hPush call; -1 means none yet, so the first push
     * always passes the 500 ms debounce.
     */
    protected long itemClickTime = -1;
    /**
     * Created together with the activity; bridge methods post to it to run WebView and popup work
     * on the thread that owns the views, and hGo uses it for a delayed event.
     */
    final Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result reloads the page whatever its code, so a page that called hLogin is
        // rebuilt after the login screen closes.
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null)
            mWebView.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_agent);
        // initView must run before load, because load writes to the title views and to the WebView
        // that initView creates.
        initView();
        load();
        new MainDataAsync().execute();
    }

    @Override
    protected void initView() {
        super.initView();

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);

        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llLoadError = (LinearLayout) findViewById(R.id.llLoadError);
        this.findViewById(R.id.btn_refresh).setOnClickListener(this);
        this.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        viewTitle = findViewById(com.cjj.R.id.title);

        viewRoot = findViewById(R.id.viewRoot);
        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        // The view built by initX5 is added to the container at full size; the bridge is
        // registered so page script can reach JsPopInterface, and the chrome client drives the
        // loading overlay and the share button.
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
    }

    /**
     * Picks the URL from the location: one containing completion?trade= is appended straight to
     * baseUrl, the privacy-agreement location opens a fixed privacy page, and anything else
     * becomes a hash route, so user/mynews loads baseUrl + "/#user/mynews".
     */
    private void load() {
        String json = getIntent().getStringExtra("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            url = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        llTitle.setVisibility(View.VISIBLE);
        // Diamond status pages get a white title bar with a black back arrow and black title text
        // instead of the layout defaults.
        if (url.contains("user/diamond?status")) {
            viewTitle.setBackgroundColor(getResources().getColor(R.color.white));
            imgBack.setImageResource(R.drawable.back_black);
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        if (mWebView != null) {
            if (url.contains("completion?trade=")) {
                mWebView.loadUrl(baseUrl + url);
            } else if (url.equals("user/details/privacyagree")) {
                mWebView.loadUrl("https://www.app-host.example/privacy.html");
            } else {
                mWebView.loadUrl(baseUrl + "/#" + url);
            }
            mWebView.clearHistory();
        }
        // An empty title, including one missing from the JSON since optString then yields "",
        // leaves the layout's title text in place.
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the news page asks other subscribers to refresh user data, and MessageEvent(5)
        // is posted every time; this activity no longer receives it, having unregistered in
        // onPause.
        super.onDestroy();
        if (url.equals("user/mynews"))
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
        EventBus.getDefault().post(new MessageEvent(5));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.viewShare:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so events posted while the screen
        // is paused are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The invite popup and its share model are created on first use and then reused, so the model
     * keeps the invite link known at that moment.
     */
    private AgentInvitePopupWindow invitePopupWindow;
    private String inviteUrl;
    private ShareModel shareMAModel;

    /**
     * Until MainDataAsync has stored an invite link, only a loading toast is shown and no popup is
     * built.
     */
    private void showMAWindow() {
        if (TextUtils.isEmpty(inviteUrl)) {
            T.ToastShow(HciApplication.getContext(), R.string.agent_loading, T.LENGTH_SHORT, true);
            return;
        }
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.newShareModel(
                    getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle),
                    "",
                    inviteUrl
            );
            // Listener callbacks are left empty; the popup only presents the invite model.
            invitePopupWindow = new AgentInvitePopupWindow(this, 3, new ThirdUIListener(shareMAModel) {
                @Override
                public void sharePrepare(int shareType) {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }

                @Override
                public void onCancel() {

                }
            });
        }
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Runs on the main thread whichever thread posted the event, which lets bridge methods drive
     * the WebView through it. Codes: 0 back, 1 fragment pop, 2 launcher, 3 and 4 navigate to a
     * JSON location, 5 reload, 6 send user info to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case 0:
                // Goes back only when at least two earlier entries exist; with a single page
                // behind the current one, the launcher route is loaded instead.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case 1:
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                break;
            case 2:
                mWebView.loadUrl(baseUrl + "/#/launcher");
                break;
            case 3:
                try {
                    // Case 3 overwrites style, title and url from the event JSON, forces any
                    // diamond location to status 5, and clears history after starting the load.
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    llTitle.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(baseUrl + "/#" + url);
                        }
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    llTitle.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            // Case 4, posted by hReplace, differs from case 3 by posting to the
                            // hash route with a null body and keeping the history.
                            mWebView.postUrl(baseUrl + "/#" + url, null);
                        }
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Reloads only for events that carry no data.
                if (TextUtils.isEmpty(event.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            case 6:
                if (mWebView != null) {
                    SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
                    String nickname = sp.getData("nickname", "").toString();
                    String token = sp.getData("token", "").toString();
                    String uid = sp.getData("uid", "").toString();
                    // Each value is quoted as a JSON string, then the whole object is quoted again
                    // as a JavaScript string literal, so uid 42 reaches hPostMsg as the single
                    // string argument {"uid":"42", ...}.
                    String loginuser = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    String js = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(loginuser));
                    mWebView.evaluateJavascript(js, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the page script for its share data; a non-empty result goes to ShareApiAsync, and an
     * empty one ends the flow with no request.
     */
    private void share() {
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    new ShareApiAsync(value).execute();
                }
            }
        });
    }

    /**
     * Turns the page's share data into a share model, asks ShareApi for the share link, then opens
     * the share popup.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        /**
         * Set when the share data cannot be parsed, so onPostExecute stops before reading the
         * result.
         */
        boolean dataException = false;
        String shareResultStr = "";

        ShareApiAsync(String str) {
            super(X5AgentActivity.this, R.string.share_init, true, false);
            shareResultStr = str;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            int shareId = -1;
            String shareType = "";
            String shareContent = "";
            try {
                // Unwraps a JSON string that holds an object:
                // "{\"sharetitle\":\"A\",\"shareId\":7}" loses its escaped quotes and then the
                // quotes around the braces, giving {"sharetitle":"A","shareId":7}; a doubly
                // escaped quote is reduced to a singly escaped one.
                JSONObject jsonObject = new JSONObject(shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"").replace("\"{", "{").replace("}\"", "}"));
                String shareTitle = jsonObject.optString("sharetitle");
                shareId = jsonObject.optInt("shareId");
                shareType = jsonObject.optString("shareType");
                // News article pages get a fixed share text, plan detail pages also wrap the title
                // in a template, and other pages share the title with empty text.
                if (url.contains("/informaDetail?articleId=")) {
                    shareContent = HciApplication.getContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    shareTitle = HciApplication.getContext().getString(R.string.expertShareTitle, shareTitle);
                    shareContent = HciApplication.getContext().getString(R.string.expertShareContent);
                }
                // Stored in the activity field, which onPostExecute completes with the link and
                // the share popup reads.
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, null, null);
            } catch (JSONException e) {
                dataException = true;
                return null;
            }
            // uid and token come from preferences and become strings by concatenation, so missing
            // ones are sent as empty strings.
            return ShareApi.getInstance().list(new ShareReq(""
                    + SharedPreferencesHelper.getInstance().getData("uid", ""), ""
                    + SharedPreferencesHelper.getInstance().getData("token", ""), shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A parse failure, a null result or a false status ends quietly; otherwise the Url
            // entry of the data map becomes the link before the popup opens.
            if (dataException) return;
            if (result == null) return;
            boolean status = (boolean) result.get("status");
            if (!status) return;
            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            String shareUrl = (String) data.get("Url");
            shareModel.setUrl(shareUrl);
            showShareWindow();
        }
    }

    ShareModel shareModel;

    /**
     * The popup is built once; getShareModel returns the current field rather than the model given
     * at construction, so a reused popup shares whatever ShareApiAsync prepared last.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {
                @Override
                public ShareModel getShareModel() {
                    return shareModel;
                }

                @Override
                public void sharePrepare(int shareType) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onComplete(Object object) {
                    // After a completed share, reports the share type set by the chrome client: 3
                    // for news detail, 1 for plan detail.
                    new TaskShareAsync(X5AgentActivity.this.shareType).execute();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    SharePopupWindow mSharePopupWindow;

    private View viewRoot;
    private View viewShare;
    int shareType;

    /**
     * Called by page script; page changes are handed to onMessageEvent or to the handler rather
     * than made on the WebView here.
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean hGoBack() {
            // Event 2 loads the launcher route.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(int index) {
            // popBackStack is asynchronous, so the index is announced as the current fragment 500
            // ms later rather than at once.
            FragmentManager fm = getFragmentManager();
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
        public boolean hReplace(String location) {
            // Event 4 navigates to the given JSON location and keeps the history.
            EventBus.getDefault().post(new MessageEvent(4, location));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String location) {
            // Calls within 500 ms of the last accepted one are dropped without moving the
            // timestamp: after an accepted call at 1000 ms, a call at 1400 is ignored and one at
            // 1501 goes through.
            if (itemClickTime > 0 && (itemClickTime + 500) >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject(location);
                String url = jsonObject.optString("location");
                String title = jsonObject.optString("title");
                // A location equal to the current page reloads it instead of navigating.
                if (X5AgentActivity.this.url.equals(url)) {
                    if (mWebView != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        });
                } else if (url.contains("/task/disciple") || title.equals("我的师徒")) {
                    // Some locations open native screens, matched by path fragment or by a fixed
                    // title label; the invite case goes through the handler because showing a
                    // popup touches views.
                    startActivity(new Intent(X5AgentActivity.this, AgentMasterApprenticeActivity.class));
                } else if (url.contains("/task/taskranking") || title.equals("排行榜")) {
                    startActivity(new Intent(X5AgentActivity.this, AgentRankingActivity.class));
                } else if (url.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    // Any other location goes to fragment subscribers as event 3 with the raw
                    // JSON.
                    EventBus.getDefault().post(new MessageFragmentEvent(3, location));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Expects a location object with a search string and an args object of match fields. The
         * competition id is everything after the first '=', so ?competitionId=8817 gives 8817, and
         * a search with no '=' is used whole. A missing field other than homeLogo throws
         * JSONException, which skips both the screen and the analytics events.
         */
        @JavascriptInterface
        public boolean hPushEx(String location) {
            L.e(TAG, location);
            try {
                JSONObject jsonObject = new JSONObject(location);
                JSONObject locationObj = jsonObject.getJSONObject("location");
                String search = locationObj.getString("search");
                String competitionId = search.substring(search.indexOf('=') + 1);
                JSONObject argsObj = jsonObject.getJSONObject("args");
                Intent intent = new Intent(X5AgentActivity.this, MatchDetailActivity.class);
                intent.putExtra("leagueName", argsObj.getString("leagueName"));
                intent.putExtra("openTime", argsObj.getString("openTime"));
                intent.putExtra("status", "0");
                intent.putExtra("homeName", argsObj.getString("homeName"));
                intent.putExtra("homeLogo", argsObj.optString("homeLogo"));
                intent.putExtra("awayName", argsObj.getString("awayName"));
                intent.putExtra("awayLogo", argsObj.getString("awayLogo"));
                intent.putExtra("competitionId", competitionId);
                intent.putExtra("homeScore", argsObj.getString("homeScore"));
                intent.putExtra("awayScore", argsObj.getString("awayScore"));
                startActivity(intent);

                /**
                 * 进入比赛详情，本地事件埋点
                 */
                JEventUtils.onCountEvent(X5AgentActivity.this, "guess_details_all");
                /**
                 * 进入比赛详情，并且记录比赛的competitionId
                 */
                HashMap<String, String> map = new HashMap<>();
                map.put("guess_details_competition_id", competitionId);
                JEventUtils.onCountEvent(X5AgentActivity.this, "guess_details_id", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The login screen returns to onActivityResult, which reloads the page.
         */
        @JavascriptInterface
        public void hLogin() {
            LoginUtil.showLoginWindowActivity(X5AgentActivity.this, x5AgentRequest);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            L.e(TAG, "hGetUserInfo");
            // User info goes out through event 6 so that the script call runs on the main thread.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        /**
         * Stores nickname, token and uid from the page's JSON; if it fails to parse, all three are
         * stored as empty strings, and the push tag is set up with the resulting uid either way.
         */
        @JavascriptInterface
        public void hSetUserInfo(String str) {
            L.e(TAG, "hSetUserInfo");
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject jsonObject = new JSONObject(str);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sp.putData("nickname", nickname);
            sp.putData("token", token);
            sp.putData("uid", uid);
            TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(), uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void hPay(String location) {
            // Delegates to the activity's own hPay.
            X5AgentActivity.this.hPay(location);
        }
    }

    /**
     * Holds the activity through a weak reference, while url, loading and viewShare are read from
     * the enclosing instance.
     */
    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<X5AgentActivity> weakReference;

        public X5PopWebChromeClient(X5AgentActivity activity) {
            weakReference = new WeakReference<X5AgentActivity>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5AgentActivity activity = weakReference.get();
            // Below 100 the page is hidden behind the spinning loader. At 100 the page is shown,
            // and the share button appears only for news and plan detail URLs, setting shareType
            // to 3 or 1 for the share report.
            if (newProgress < 100) {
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

    /**
     * 旋转动画
     */
    private void rotateAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotateAnimation);
    }

    /**
     * Fetches invitation data with the stored credentials; on success the inviteUrl entry enables
     * showMAWindow, while a null result or false status leaves it unset, so the invite button
     * keeps showing the loading toast.
     */
    class MainDataAsync extends ApiBaseAsyncTask {
        public MainDataAsync() {
            super(X5AgentActivity.this, -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            UserReq req = new UserReq(""
                    + SharedPreferencesHelper.getInstance().getData("uid", ""), ""
                    + SharedPreferencesHelper.getInstance().getData("token", "")
            );
            return InvitationApi.getInstance().getMainData(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) return;
            boolean status = (boolean) result.get("status");
            if (status) {
                HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                inviteUrl = (String) data.get("inviteUrl");
            }
        }
    }
}
