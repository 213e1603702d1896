/*
 * Hosts a web page in an X5WebView under a title bar with a loading overlay and a share button,
 * starting from the "location" and "title" intent extras. Pages call into the activity through
 * JsPopInterface, exposed to JavaScript as "hnavs". Most of those calls post EventBus
 * MessageEvents, which onMessageEvent handles on the main thread only while this instance is
 * resumed. The chrome client swaps the loading views and, when a page finishes, uses url to decide
 * whether sharing is offered and which shareType applies. Sharing asks the page for data, sends it
 * through shareApiAsync to ShareApi, and opens SharePopupWindow with the returned link.
 */
package me.zalverel.module.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to the login window by hLogin; onActivityResult reloads the page
     * afterwards.
     */
    public final int x5StoreRequest = 2;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * Current page path. It is set from the intent, replaced by the hReplace event, and read by
     * hPush, onDestroy, the share task and the chrome client.
     */
    private String url;
    private String TAG = X5StoreActivity.class.getSimpleName();
    private TextView tvTitle;
    private ImageView imgBack;
    private LinearLayout llLoading;
    private ImageView loading;
    /**
     * Time of the last accepted hPush call in milliseconds. The value -1 means none yet, so the
     * first push always passes the throttle.
     */
    protected long itemClickTime = -1;
    /**
     * Handler bound to the main thread. Bridge methods use it to run view and web view work there.
     */
    final Handler handler = new Handler();

    private View viewShare;
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    /**
     * Set by the chrome client when a shareable page finishes loading (3 or 1), and handed to
     * TaskShareAsync once a share completes.
     */
    private int shareType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_store);
        // initView must run before load, because load uses mWebView and tvTitle.
        initView();
        load();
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
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);

        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The name "hnavs" is the JavaScript global through which pages reach JsPopInterface.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
    }

    private void load() {
        Intent intent = getIntent();
        url = intent.getStringExtra("location");
        String title = intent.getStringExtra("title");
        if (mWebView != null)
            mWebView.loadUrl(url);
        // A null title is not equal to "", so it is still passed to setText. Only an empty string
        // keeps the layout's own title.
        if (!"".equals(title))
            tvTitle.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The "user/mynews" path additionally posts MessageUserEvent(2). MessageEvent(5) is posted
        // on every exit. An instance beneath this one has already re-registered in onResume by
        // this point, so it receives the event.
        if (url.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(2));
        }
        EventBus.getDefault().post(new MessageEvent(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_refresh:
                break;
            case R.id.viewShare:
                share();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so only the foreground instance handles posted
        // events; events posted while paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            // Posted by hReplace. The payload's location replaces url and loads in this same view.
            // The diamond path always gets a fixed "status=5" query. Other paths are appended
            // after "/#": for example "/user/orders" becomes baseUrl + "/#/user/orders", loaded
            // with postUrl and a null body.
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    String title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    if (mWebView != null)
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.postUrl(baseUrl + "/#" + url, null);
                        }
                    if (!"".equals(title))
                        tvTitle.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Posted by no method shown here. It pops this activity's fragment back stack.
            case 1:
                getFragmentManager().popBackStack();
                break;
            case 0:
                // Steps back only when the history reaches two entries behind. With [launcher,
                // list, detail] the view goes back from detail to list. With [list, detail] it
                // resets to the launcher route instead.
                if (mWebView.canGoBackOrForward(-2))
                    mWebView.goBack();
                else
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                break;
            // Posted by hGoBack.
            case 2:
                mWebView.loadUrl(baseUrl + "/#/launcher");
                break;
            case 5:
                // Only an empty payload triggers the reload; non-empty data is ignored.
                if (TextUtils.isEmpty(event.data)) {
                    if (mWebView != null)
                        mWebView.reload();
                }
                break;
            case 6:
                if (mWebView != null) {
                    SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
                    String uid = sharedPreferencesHelper.getData("uid", "").toString();
                    String nickname = sharedPreferencesHelper.getData("nickname", "").toString();
                    String token = sharedPreferencesHelper.getData("token", "").toString();
                    // Each stored value is quoted, for example uid 7 gives {"uid":"7", ...}. The
                    // whole object is then quoted again, so hPostMsg receives a JSON string that
                    // the page must parse.
                    String userInfo = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                            JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
                    mWebView.evaluateJavascript(String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(userInfo)), null);
                }
                break;
        }
    }

    private void share() {
        // The page's share data arrives as a string; an empty result ends the share.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    new shareApiAsync(value).execute();
                }
            }
        });
    }

    private void showShareWindow() {
        // The window is built once and reused. getShareModel returns the field at share time, so
        // the model later replaced by shareApiAsync is the one shared.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, 3, new ThirdUIListener(shareModel) {
                @Override
                public ShareModel getShareModel() {
                    return shareModel;
                }

                @Override
                public void onComplete(Object response) {
                    // Only completion is reported, using whatever shareType holds at that moment.
                    new TaskShareAsync(shareType).execute();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void sharePrepare(int platform) {
                }

                @Override
                public void shareStarted() {
                }

            });
        }

        mSharePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 分享api
     */
    class shareApiAsync extends ApiBaseAsyncTask {

        String shareResultStr;
        /**
         * Set when the page data cannot be parsed, so onPostExecute returns without showing
         * anything.
         */
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(X5StoreActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String shareTitle, shareType;
            int shareId;
            try {
                // Strips escaping and unwraps quoted objects. For example, the quoted string
                // "{\"sharetitle\":\"A\",\"shareId\":5}" first loses its backslashes, then its
                // outer "{ and }" become { and }, which gives {"sharetitle":"A","shareId":5}.
                JSONObject jsonObject = new JSONObject(shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"").replace("\"{", "{").replace("}\"", "}"));
                shareTitle = jsonObject.optString("sharetitle");
                // A missing shareId becomes 0.
                shareId = jsonObject.optInt("shareId");
                shareType = jsonObject.optString("shareType");
                String shareContent = "";

                // The news detail path gets the news share text. The plan detail path wraps the
                // title in expertShareTitle and uses the expert text. Any other path keeps empty
                // content.
                if (url.contains("/informaDetail?articleId=")) {
                    shareContent = HciApplication.getContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    shareTitle = HciApplication.getContext().getString(R.string.expertShareTitle, shareTitle);
                    shareContent = HciApplication.getContext().getString(R.string.expertShareContent);
                }
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, null, null);
            } catch (JSONException e) {
                dataException = true;
                return null;
            }
            // The stored uid and token are turned into strings by concatenating "".
            ShareReq shareReq = new ShareReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "", SharedPreferencesHelper.getInstance().getData("token", "") + "", shareId, shareType);
            return ShareApi.getInstance().list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A parse failure, a null response or a false status each end the task silently.
            if (dataException) {
                return;
            }

            if (result == null) {
                return;
            }
            Boolean status = (Boolean) result.get("status");
            if (!status) {
                return;
            }
            HashMap<String, Object> dataHashMap = (HashMap<String, Object>) result.get("data");
            // The "Url" entry of the response data becomes the share link before the window opens.
            shareModel.setUrl((String) dataHashMap.get("Url"));
            showShareWindow();
        }
    }

    public class JsPopInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            // Navigation happens later on the main thread through the posted event; the return
            // value is always false.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(int index) {
            // Pops the back stack now and posts CurrentFragmentEvent 500 ms later, so subscribers
            // act after the pop. This is the only bridge method that returns true.
            getFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String params) {
            // Forwards the raw JSON unchanged to the replace case of onMessageEvent.
            EventBus.getDefault().post(new MessageEvent(4, params));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String params) {
            // Drops calls within 500 ms of the last accepted one. If a call is accepted at 1000,
            // calls at 1400 and 1500 are ignored and one at 1501 is accepted.
            if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(params);
                String location = jsonObject.optString("location");
                String title = jsonObject.optString("title");
                // The same location reloads in place on the main thread. A different location
                // stacks a new instance of this activity.
                if (url.equals(location)) {
                    if (mWebView != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        });
                } else {
                    Intent intent = new Intent(X5StoreActivity.this, X5StoreActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String params) {
            L.e(TAG, params);
            try {
                JSONObject jsonObject = new JSONObject(params);
                JSONObject locationJsonObject = jsonObject.getJSONObject("location");
                String search = locationJsonObject.getString("search");
                // Takes everything after the first '=' in location.search, so "?id=123" gives
                // "123". When there is no '=', indexOf returns -1 and the whole search string is
                // kept.
                String competitionId = search.substring(search.indexOf('=') + 1);
                JSONObject argsJsonObject = jsonObject.getJSONObject("args");

                Intent intent = new Intent(X5StoreActivity.this, MatchDetailActivity.class);
                // getString throws for a missing key, which skips the launch and the analytics.
                // Only homeLogo is optional.
                intent.putExtra("leagueName", argsJsonObject.getString("leagueName"));
                intent.putExtra("openTime", argsJsonObject.getString("openTime"));
                intent.putExtra("status", "0");
                intent.putExtra("homeName", argsJsonObject.getString("homeName"));
                intent.putExtra("homeLogo", argsJsonObject.optString("homeLogo"));
                intent.putExtra("awayName", argsJsonObject.getString("awayName"));
                intent.putExtra("awayLogo", argsJsonObject.getString("awayLogo"));
                intent.putExtra("competitionId", competitionId);
                intent.putExtra("homeScore", argsJsonObject.getString("homeScore"));
                intent.putExtra("awayScore", argsJsonObject.getString("awayScore"));
                startActivity(intent);
                // Analytics run only after the match screen has started.
                JEventUtils.onCountEvent(X5StoreActivity.this, "guess_details_all");
                HashMap<String, String> extras = new HashMap<>();
                extras.put("guess_details_competition_id", competitionId);
                JEventUtils.onCountEvent(X5StoreActivity.this, "guess_details_id", extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hPay(String params) {
            X5StoreActivity.this.hPay(params);
        }

        @JavascriptInterface
        public void hLogin() {
            // The request code makes onActivityResult reload the page once login returns.
            LoginUtil.showLoginWindowActivity(X5StoreActivity.this, x5StoreRequest);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            L.e(TAG, "hGetUserInfo");
            // The reply reaches the page later through the user-info case of onMessageEvent, not
            // as a return value.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String params) {
            L.e(TAG, "hSetUserInfo");
            String nickname = "", token = "", uid = "";
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
            try {
                // If parsing fails, all three values stay empty and are still stored, clearing the
                // saved user. The push tag is then initialised with that uid.
                JSONObject userInfoJsonObject = new JSONObject(params);
                nickname = userInfoJsonObject.optString("nickname");
                token = userInfoJsonObject.optString("token");
                uid = userInfoJsonObject.optString("uid");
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
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // Posted to the handler because the title view must be changed on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tvTitle.setText(title);
                }
            });
        }
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        /**
         * Held weakly, so the client does not keep the activity reachable on its own.
         */
        private WeakReference<X5StoreActivity> weakReference;

        public X5PopWebChromeClient(X5StoreActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5StoreActivity x5Activity = weakReference.get();
            // Below 100 the page is hidden behind the spinner. At 100 the views swap back and the
            // share decision is made.
            if (newProgress < 100) {
                x5Activity.mWebView.setVisibility(View.GONE);
                x5Activity.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                x5Activity.mWebView.setVisibility(View.VISIBLE);
                x5Activity.llLoading.setVisibility(View.GONE);
                x5Activity.loading.clearAnimation();
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    // News detail pages use shareType 3 and plan detail pages use 1. Hiding the
                    // button leaves the previous shareType in place.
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
