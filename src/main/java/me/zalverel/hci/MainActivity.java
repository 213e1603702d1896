/*
 * Hosts the app's main screen. It picks the home fragment, turns numbered MessageFragmentEvent
 * posts from elsewhere in the app into new activities or stacked fragments, and routes deep-link
 * data passed in the launch intent. On the first resume it shows IndexFragment straight away when
 * the cached isPass flag is true; otherwise it fetches a release list on a worker thread and lets
 * MyHandler choose between IndexFragment and MiIndexFragment on the main thread. Background
 * Runnables load popup data for the stored user and post it back as events, which the event
 * handler opens as fading fragments. A WebView loads the user page and is handed the stored uid,
 * nickname and token once loading finishes.
 */
package me.zalverel.hci;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.obsalor.TagAliasOperatorHelper;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.AppConfig;
import me.zalverel.api.Layer;
import me.zalverel.api.TaskApi;
import me.zalverel.api.TaskInterface;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.AuthTokenAsync;
import me.zalverel.asyncTask.TaskLoginFinishAsync;
import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.H5UriDataBean;
import me.zalverel.databaseEvent.DatabaseHelperEvent;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.module.check.MiIndexFragment;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.exchange.ExchangeConfirmFragment;
import me.zalverel.module.guess.soccer.exchange.ExchangeDetailFragment;
import me.zalverel.module.guess.soccer.exchange.ExchangeMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.guess.soccer.topspot.TopSpotMainFragment;
import me.zalverel.module.main.IndexFragment;
import me.zalverel.module.news.expert.allScheme.AllSchemeActivity;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.newsDetail.NewsDetailActivity;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.X5PayFragment;
import me.zalverel.module.pay.X5llPayFragment;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.pop.loginSign.NewLoginSignFragment;
import me.zalverel.module.pop.loginSign.TaskSignInFragment;
import me.zalverel.module.pop.loginSign.TaskSignSuccessFragment;
import me.zalverel.module.pop.newGuessAward.NewGuessAwardFragment;
import me.zalverel.module.pop.newRegister.NewRegisterFragment;
import me.zalverel.module.search.SearchFragment;
import me.zalverel.module.search.SearchResultFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;
import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.account.AccountDetailActivity;
import me.zalverel.module.user.account.DiamondDetailItemFragment;
import me.zalverel.module.user.account.GoldbeansDetailItemFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.message.MessageDetailItemFragment;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailFragment;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.module.user.personalSetting.changePWD.UserModifyPasswordFragment;
import me.zalverel.module.user.recharge.HWRechargeFragment;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.module.user.schemepop.SchemePopActivity;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.AgentFaceFragment;
import me.zalverel.module.user.task.agent.AgentMainFragment;
import me.zalverel.module.user.task.agent.AgentRankingFragment;
import me.zalverel.module.user.task.agent.AgentRuleFragment;
import me.zalverel.module.user.task.agent.X5AgentFragment;
import me.zalverel.module.x5.X5GuessActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.L;
import me.zalverel.utils.PermissionUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HciActivity {
    /**
     * Static so that the static MyHandler can write the isPass flag through it. It is assigned in
     * onCreate, which runs before any release-list message can arrive, because checkVersion is
     * only reached from onResume.
     */
    private static SharedPreferencesHelper instance;
    /**
     * Location of the last web page opened through the news deep link or events 3, 16 and 75. The
     * back-key handler checks it after popping a fragment and then resets it to empty. It starts
     * as an empty string rather than null, so the contains() call there has a value to test.
     */
    private String redirectUrl = "";

    boolean isWelcomeDisplay = true;
    /**
     * Both flags make onResume work run once per activity instance: isFirstStart guards the
     * home-page choice, and isInit guards the permission, upgrade, token and popup start-up.
     */
    boolean isFirstStart = true;
    boolean isInit = true;

    private Intent mIntent;
    /**
     * Built during field initialization on the main thread, so the no-argument Handler constructor
     * binds it to the main looper and handleMessage runs there, where fragment transactions
     * belong.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Created in onCreate, then released and set to null in onDestroy.
     */
    DatabaseHelperEvent databaseHelperEvent;

    /**
     * Receives the release list text from checkVersion and chooses the home fragment from it. It
     * holds the activity only through a WeakReference, so a message still in the queue does not
     * keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> weakReference;
        private String tag = "MainActivity";

        public MyHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is the whole response body that checkVersion read, joined line by line without
            // separators; the what field is not checked here.
            String json = (String) msg.obj;
            FragmentTransaction transaction = weakReference.get().getSupportFragmentManager().beginTransaction();
            // Sets slide animations for enter, exit, pop-enter and pop-exit, the same four that
            // openNewFragment uses, although this transaction replaces the container's fragment
            // instead of adding one.
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit,

                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit
            );

            try {
                // Expects an array of objects, each with a string version and a boolean isPass,
                // such as [{"version":"12","isPass":true},{"version":"13","isPass":false}]. With
                // HciApplication.versionCode "13", the first entry misses and is not the last one,
                // so the loop goes on. The second entry matches, false is stored, and
                // MiIndexFragment is shown.
                JSONArray jsonArray = new JSONArray(json);
                L.e("zq", jsonArray.toString());
                for (int i = 0 ; i < jsonArray.length() ; i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String versionCode = jsonObject.getString("version");
                    // Only the first entry whose version equals the running version counts. Its
                    // isPass is saved, so setFragment on later launches goes straight to
                    // IndexFragment without this network check when the saved value was true.
                    if(versionCode.equals(HciApplication.versionCode)) {   //   版本号相同
                        instance.putData("isPass", jsonObject.getBoolean("isPass"));
                        if (jsonObject.getBoolean("isPass")) {
                            transaction.replace(R.id.main_container, IndexFragment.newInstance());
                        } else {
                            setCheckHomePage(transaction);
                        }
                        break;
                    } else {
                        // Reached only when no entry matched and this is the last one, so an
                        // unlisted version gets the check home page. An empty array runs no
                        // iteration and commits a transaction with no replace in it.
                        if (i == (jsonArray.length()-1)){
                            setCheckHomePage(transaction);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                setCheckHomePage(transaction);
            }
            // commitAllowingStateLoss lets the change go through even when the message arrives
            // after the activity has saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sets up the layout, the user-page WebView and EventBus registration, then handles any deep
     * link. The home fragment itself is chosen later, on the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getConfigurationInfo();

        // Passing 0 for both animations turns off the window transition for this activity's
        // entrance.
        overridePendingTransition(0, 0);
        // Must be assigned before onResume runs setFragment and before MyHandler runs, since both
        // read or write isPass through this field.
        instance = SharedPreferencesHelper.getInstance();

        // This WebView is only created and loaded here and is not placed in the layout. It loads
        // the user page so that setData can push the stored login data into it.
        WebView webView = new WebView(this);

        // Registration lets onEventMainThread receive MessageFragmentEvent posts; it is undone
        // first thing in onDestroy.
        EventBus.getDefault().register(this);
        databaseHelperEvent = new DatabaseHelperEvent();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache kept under the app's cache
        // directory, which is set just below.
        webView.getSettings().setAppCacheMaxSize(8388608);

        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAppCacheEnabled(true);

        // Each time a page finishes loading, setData sends the uid, nickname and token stored at
        // that moment, so the page always gets the current values.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setData(view);
            }
        });

        // The hash route points the single-page app at the user page, and this load is what later
        // fires onPageFinished.
        webView.loadUrl(Constant.BASE_URL + "/#/user/my");

        setNavigationBarStatusBarTranslucent(this);

        // Runs after EventBus registration and the content view are in place, so a sticky event
        // posted for the video case stays until the news home takes it.
        h5ToApp();
    }

    /**
     * Turns deep-link data from the launch intent extra uriData into a screen. The text after the
     * first '?' is URL-decoded, and everything from its first '{' is parsed as an H5UriDataBean.
     * For example, ...?%7B%22page%22%3A%22match%22%2C%22id%22%3A%2212%22%7D decodes to
     * {"page":"match","id":"12"} and opens MatchDetailActivity with competitionId "12".
     */
    private void h5ToApp() {
        String uriData = this.getIntent().getStringExtra("uriData");
        if (TextUtils.isEmpty(uriData)) return;

        try {
            // Without a '?' there is no payload. Returning early keeps indexOf's -1 from turning
            // into a start index of 0, which would feed the whole URI to the decoder.
            if (!uriData.contains("?")) return;
            String query = uriData.substring(uriData.indexOf("?") + 1);
            String decode = URLDecoder.decode(query, "UTF-8");
            // Anything before the first '{', such as a data= prefix, is dropped. With no '{',
            // indexOf gives -1, substring throws, and the catch below ends the method.
            String json = decode.substring(decode.indexOf("{"));
            H5UriDataBean h5UriBean = new Gson().fromJson(json, H5UriDataBean.class);
            // A missing or empty page value leaves the user on the main screen with nothing
            // opened.
            if (h5UriBean == null || TextUtils.isEmpty(h5UriBean.getPage())) return;
            switch (h5UriBean.getPage()) {
                case "news":
                    JSONObject jsonObject = new JSONObject();
                    // Builds the json extra that X5PopActivity reads: the informaDetail route with
                    // the article id, a header title, a style, and the share title and text.
                    jsonObject.put("location", "/informaDetail?articleId=" + h5UriBean.getId());
                    jsonObject.put("title", "资讯");
                    jsonObject.put("style", "default");
                    jsonObject.put("shareTitle", h5UriBean.getTitle());
                    jsonObject.put("shareContent", HciApplication.getContext().getString(R.string.newsDetailsShareContent));
                    // Recorded in redirectUrl in the same way the web-page events record their
                    // location.
                    redirectUrl = jsonObject.getString("location");
                    Intent intent_news = new Intent(this, X5PopActivity.class);
                    intent_news.putExtra("json", jsonObject.toString());
                    startActivity(intent_news);
                    break;
                case "expert":
                    Intent intent_expert = new Intent(this, ExpertSchemeDetailActivity.class);
                    // The id arrives as a string. A non-numeric id makes parseInt throw
                    // NumberFormatException, which the catch swallows, so no screen opens.
                    intent_expert.putExtra("articleId", Integer.parseInt(h5UriBean.getId()));
                    startActivity(intent_expert);
                    break;
                case "video":
                    // Sticky: the news home takes it once its pages are built.
                    EventBus.getDefault().postSticky(new NewsFragmentEvent(1));
                    break;
                case "match":
                    Intent intent_match = new Intent(this, MatchDetailActivity.class);
                    // Unlike the expert case, the match and live ids are passed on as strings.
                    intent_match.putExtra("competitionId", h5UriBean.getId());
                    startActivity(intent_match);
                    break;
                case "guess":
                    break;
                case "live":
                    Intent intent_live = new Intent(this, LiveRoomActivity.class);
                    intent_live.putExtra("roomId", h5UriBean.getId());
                    intent_live.putExtra("tpl", h5UriBean.getTpl());
                    startActivity(intent_live);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 5.0 (API 21) and later, lets the layout extend under the status bar with stable
     * insets and makes the status bar transparent; on older versions it does nothing. It is static
     * and public, so it can be applied to any activity.
     */
    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every resume keeps the push SDK active and refreshes its tag. The home-page choice and the
     * start-up work run only on the first resume of this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A stopped push service is resumed; otherwise the SDK is only told the activity resumed,
        // which pairs with JPushInterface.onPause in onPause.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.onResume(this);
        }

        // The flag is cleared before setFragment runs, so the home fragment is chosen only once
        // and is not rebuilt each time the user comes back to this screen.
        if (isFirstStart) {
            isFirstStart = false;
            setFragment();
        }

        // isInit is cleared right after the permission and upgrade calls, so later resumes skip
        // the whole block, popups included.
        if (isInit) {
            applyStorage();
            applyIMEI();
            Beta.checkUpgrade(false, false);
            isInit = false;

            new AuthTokenAsync().execute();

            // isPass is read as it stands at this resume. When it is false, or not yet written by
            // MyHandler, the popup threads and TaskLoginFinishAsync are skipped for this activity
            // instance, because isInit is already cleared. Each popup Runnable runs on its own
            // thread and posts its result back as an event.
            if ((boolean) instance.getData("isPass",false)) {
                // 新手引导
                new Thread(newRegisterRun).start();

                // 竞猜奖励
                new Thread(newGuessAwardRun).start();

                // 每日签到
                new Thread(newTaskSignRun).start();

                // 每日活动
                new TaskLoginFinishAsync().execute();
            }
        }

        // Runs on every resume, so the push tag follows whatever uid is stored now, and the empty
        // default before login.
        TagAliasOperatorHelper.getInstance().initTag(this, SharedPreferencesHelper.getInstance().getData("uid", "").toString());
    }

    /**
     * A cached true isPass shows IndexFragment without a network call. Otherwise checkVersion
     * fetches the release list, and MyHandler picks the fragment when the response arrives.
     */
    private void setFragment() {
        if ((boolean) instance.getData("isPass",false)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, IndexFragment.newInstance());
            transaction.commit();
        } else {
            checkVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching an activity that is being torn down,
        // before the database helper is released.
        EventBus.getDefault().unregister(this);
        databaseHelperEvent.release();
        databaseHelperEvent = null;
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always shows the prompt.
     */
    private long lastBackTime = 0;
    private long currentBackTime = 0;
    /**
     * Handles the back key itself. While video is full screen, a press only asks the player to
     * leave full screen. With fragments on the back stack, a press pops the top one. Otherwise two
     * presses within 2000 ms are needed to finish: a press at 10000 ms shows the prompt and stores
     * 10000, and a press at 11500 ms is 1500 ms later and finishes, while one at 12500 ms would
     * only show the prompt again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (VodPlayHelper.getInstance().isFullScreen()) {
                    EventBus.getDefault().post(new VodEvent(VodEvent.EVod.EXIT_FULL));
                    // Returns before the back-stack check, so this press neither pops a fragment
                    // nor counts toward exiting.
                    return false;
                }
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();

                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                    if (fragment instanceof AgentMainFragment) {
                        StatusBarUtil.updateStatusColor(this, R.color.colorStatusMain);
                    }

                    // When the recorded location contains user/usersetting, MessageUserEvent(4) is
                    // posted to its listeners.
                    if (redirectUrl.contains("user/usersetting")) {
                        EventBus.getDefault().post(new MessageUserEvent(4));
                    }

                    // Clearing after each pop means only the first back press after such a page
                    // was opened posts the event.
                    redirectUrl = "";
                } else {
                    currentBackTime = System.currentTimeMillis();

                    if ((currentBackTime - lastBackTime) > 2000) {
                        Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                        lastBackTime = currentBackTime;
                    } else {
                        finish();
                    }
                    // The press is consumed, so the default back handling cannot also run on it.
                    return true;
                }
            }
            // The default back action fires on key up. Consuming every back key up keeps it from
            // running, so only the handling above applies.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Central router for MessageFragmentEvent posts from the rest of the app. event.event picks
     * the screen; depending on the case, the payload comes from event.data as a string,
     * event.jsonObj as a JSONObject, or event.index as an int. A fresh transaction is begun for
     * every event. It is committed only by the cases that open a fragment through openNewFragment
     * or openNewFragment_alpha; the other cases start an activity or do nothing.
     */
    @Subscribe
    public void onEventMainThread(MessageFragmentEvent event) {
        FragmentTransaction transaction;
        transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        switch (event.event) {
            case 0:
                // Event 0 closes the top fragment the same way a back press does, including
                // restoring the main status color when the container holds an AgentMainFragment.
                getSupportFragmentManager().popBackStack();
                // fragment is declared here, but a switch body is a single scope in Java, so later
                // cases assign to this same local.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fragment instanceof AgentMainFragment) {
                    StatusBarUtil.updateStatusColor(this, R.color.colorStatusMain);
                }
                break;
            case 2:
            case 4:
                break;
            case 3:
                try {
                    // The location is recorded before opening. If data is not valid JSON or has no
                    // location, redirectUrl keeps its old value and the page still opens.
                    JSONObject jsonObject_action = new JSONObject(event.data);
                    redirectUrl = jsonObject_action.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, X5PopActivity.class);
                intent.putExtra("json", event.data);
                startActivity(intent);
                break;
            case 16:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    redirectUrl = jsonObject.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole data text, the same one parsed above, is handed on as the json
                // argument.
                X5PayFragment x5PayFragment = X5PayFragment.newInstance();
                bundle.putString("json", event.data);
                x5PayFragment.setArguments(bundle);
                openNewFragment(transaction, x5PayFragment);
                break;
            case 28:
                // Here data is passed under the key url, not json.
                X5llPayFragment x5llPayFragment = new X5llPayFragment();
                bundle.putString("url", event.data);
                x5llPayFragment.setArguments(bundle);
                openNewFragment(transaction, x5llPayFragment);
                break;
            case 72:
                // Pop-up style screens use the fading openNewFragment_alpha, and full screens
                // slide in with openNewFragment.
                openNewFragment_alpha(transaction, new AgentRuleFragment());
                break;
            case 73:
                AgentFaceFragment agentFaceFragment = new AgentFaceFragment();
                bundle.putString("httpInviteCode", event.data);
                agentFaceFragment.setArguments(bundle);
                openNewFragment(transaction, agentFaceFragment);
                break;
            case 74:
                openNewFragment(transaction, new AgentRankingFragment());
                break;
            case 75:
                try {
                    JSONObject jsonObject = new JSONObject(event.data);
                    redirectUrl = jsonObject.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                X5AgentFragment x5AgentFragment = new X5AgentFragment();
                bundle.putString("json", event.data);
                x5AgentFragment.setArguments(bundle);
                openNewFragment(transaction, x5AgentFragment);
                break;
            case 71:
                openNewFragment(transaction, new AgentMainFragment());
                // The status color is changed while AgentMainFragment is shown; event 0 and the
                // back key restore colorStatusMain when that fragment is found in the container.
                StatusBarUtil.updateStatusColor(this, R.color.color_1A1A1A);
                break;
            case 58:
                openNewFragment(transaction, new TopSpotMainFragment());
                break;
            case 17:
                Intent intent_scheme_popup = new Intent(this, SchemePopActivity.class);
                startActivity(intent_scheme_popup);
                break;
            case 13:
            case 19:
                Intent intent_personalsetting = new Intent(this, PersonalSettingActivity.class);
                startActivity(intent_personalsetting);
                break;
            case 21:
                Intent intent_aboutus = new Intent(this, AboutUsActivity.class);
                startActivity(intent_aboutus);
                break;
            case 26:
                Intent intent_orderList = new Intent(this, MyOrderMainActivity.class);
                startActivity(intent_orderList);
                break;
            case 555:
                MyOrderDetailFragment myOrderDetailFragment = new MyOrderDetailFragment();
                try {
                    // If orderId is missing, the bundle gets neither key; if only orderStatusName
                    // is missing, it keeps the id. The detail fragment opens in both cases.
                    bundle.putString("id", event.jsonObj.getString("orderId"));
                    bundle.putString("orderStatusName", event.jsonObj.getString("orderStatusName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myOrderDetailFragment.setArguments(bundle);
                openNewFragment(transaction, myOrderDetailFragment);
                break;
            case 25:
                try {
                    Intent intent_payStatus = new Intent(this, PayStatusActivity.class);
                    // initActivityIntent copies every string, boolean, int and double of jsonObj
                    // into extras, so PayStatusActivity receives the keys exactly as the poster
                    // named them.
                    initActivityIntent(event.jsonObj, intent_payStatus);
                    startActivity(intent_payStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 29:
            case 30:
                break;
            case 22:
                Intent intent_newsdetial = new Intent(this, NewsDetailActivity.class);
                intent_newsdetial.putExtra("articleid", event.data);
                startActivity(intent_newsdetial);
                break;
            case 20:
                SearchResultFragment searchResultFragment = new SearchResultFragment();
                bundle.putString("keywords", event.data);
                searchResultFragment.setArguments(bundle);
                openNewFragment(transaction, searchResultFragment);
                break;
            case 9:
                SearchFragment searchFragment = new SearchFragment();
                openNewFragment(transaction, searchFragment);
                break;
            // Event 23 starts the same three popup threads as the first resume and refreshes the
            // push tag with the stored uid, without the isPass check made there.
            case 23:
                // 新手引导
                new Thread(newRegisterRun).start();
                // 竞猜奖励
                new Thread(newGuessAwardRun).start();
                // 每日签到
                new Thread(newTaskSignRun).start();

                TagAliasOperatorHelper.getInstance().initTag(this, SharedPreferencesHelper.getInstance().getData("uid", "").toString());
                break;
            case 18:
                Intent intent_recharge = new Intent(this, RechargeActivity.class);
                startActivity(intent_recharge);
                break;
            case 50:
                openNewFragment(transaction, new HWRechargeFragment());
                break;
            case 36:
                Intent intent_msgCenter = new Intent(this, MsgCenterActivity.class);
                startActivity(intent_msgCenter);
                break;
            case 37:
                fragment = new MessageDetailItemFragment();
                bundle.putString("messageId", event.data);
                fragment.setArguments(bundle);
                openNewFragment(transaction, fragment);
                break;
            case 10:
                // optInt gives 0 for position when it is missing or not numeric.
                openAccountDetails(transaction, event.jsonObj);
                break;
            case 11:
                fragment = new DiamondDetailItemFragment();
                // event.data must be JSON for AccountDetailsBean.accountInfo; the parsed object
                // reaches the fragment under the key accountInfo.
                openAccountDetailItem(transaction, event.data, fragment);
                break;
            case 12:
                fragment = new GoldbeansDetailItemFragment();
                openAccountDetailItem(transaction, event.data, fragment);
                break;
            case 15:
                Intent intent_myGuess = new Intent(this, MyGuessMainActivity.class);
                startActivity(intent_myGuess);
                break;
            case 14:
                openNewFragment(transaction, new UserModifyPasswordFragment());
                break;
            case 70:
                break;
            case 55:
                Intent intent_expertList = new Intent(this, ExpertMainListActivity.class);
                startActivity(intent_expertList);
                break;
            case 56:
                Intent intent_expertCenter = new Intent(this, ExpertCenterActivity.class);
                // For these expert screens the numeric id travels in index, not in data.
                intent_expertCenter.putExtra("expertId", event.index);
                startActivity(intent_expertCenter);
                break;
            case 57:
                Intent intent_schemeDetail = new Intent(this, ExpertSchemeDetailActivity.class);
                intent_schemeDetail.putExtra("articleId", event.index);
                startActivity(intent_schemeDetail);
                break;
            case 110:
                Intent intent_allScheme = new Intent(this, AllSchemeActivity.class);
                startActivity(intent_allScheme);
                break;
            case 59:
                Intent intent_main = new Intent(this, ExchangeMainActivity.class);
                startActivity(intent_main);
                break;
            case 61:
                // Event 61 only starts the login-sign loader; its result comes back later as event
                // 31.
                new Thread(newLoginSignRun).start();
                break;
            case 103:
                fragment = new ExchangeConfirmFragment();
                // Event 103 passes its id as a string from data, while event 60 below passes an
                // int from index.
                bundle.putString("id", event.data);
                fragment.setArguments(bundle);
                openNewFragment(transaction, fragment);
                break;
            case 60:
                fragment = new ExchangeDetailFragment();
                bundle.putInt("id", event.index);
                fragment.setArguments(bundle);
                openNewFragment(transaction, fragment);
                break;
            case 104:
                Intent intent_task = new Intent(this, TaskMainActivity.class);
                startActivity(intent_task);
                break;
            case 109:
                Intent intent_coupon = new Intent(this, CouponMainActivity.class);
                startActivity(intent_coupon);
                break;
            case 78:
                try {
                    Intent intent_goods_detail = new Intent(this, GoodsDetailActivity.class);
                    // getInt and getString throw for any missing field, and the catch then skips
                    // starting the activity at all, unlike case 555, which still opens its screen.
                    intent_goods_detail.putExtra("goodsId", event.jsonObj.getInt("goodsId"));
                    intent_goods_detail.putExtra("title", event.jsonObj.getString("title"));
                    intent_goods_detail.putExtra("goodsType", event.jsonObj.getInt("goodsType"));
                    intent_goods_detail.putExtra("beans", event.jsonObj.getString("beans"));
                    intent_goods_detail.putExtra("price", event.jsonObj.getString("price"));
                    intent_goods_detail.putExtra("priceStr", event.jsonObj.getString("priceStr"));
                    startActivity(intent_goods_detail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 79:
                try {
                    // All five fields are read before openNewFragment, so one missing field means
                    // no fragment is added.
                    fragment = new GoodsConfirmFragment();
                    bundle.putInt("goodsId", event.jsonObj.getInt("goodsId"));
                    bundle.putString("beans", event.jsonObj.getString("beans"));
                    bundle.putString("goodsName", event.jsonObj.getString("goodsName"));
                    bundle.putString("price", event.jsonObj.getString("price"));
                    bundle.putInt("goodsType", event.jsonObj.getInt("goodsType"));
                    fragment.setArguments(bundle);
                    openNewFragment(transaction, fragment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 77:
                Intent intent_adWeb = new Intent(this, AdWebActivity.class);
                intent_adWeb.putExtra("json", event.data);
                startActivity(intent_adWeb);
                break;
            case 111:
                Intent intent_soccer = new Intent(this, SoccerMainActivity.class);
                intent_soccer.putExtra("index", event.data);
                startActivity(intent_soccer);
                break;
            case 112:
                Intent intent_x5_guess = new Intent(this, X5GuessActivity.class);
                intent_x5_guess.putExtra("json", event.data);
                startActivity(intent_x5_guess);
                break;
            case 119:
                Intent intent_live = new Intent(this, LiveRoomActivity.class);
                try {
                    // A missing roomId skips the tpl extra too, yet LiveRoomActivity is still
                    // started.
                    intent_live.putExtra("roomId", event.jsonObj.getString("roomId"));
                    intent_live.putExtra("tpl", event.jsonObj.getString("tpl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent_live);
                break;
            case 7:
                Intent intent_matchDetail = new Intent(this, MatchDetailActivity.class);
                initActivityIntent(event.jsonObj,intent_matchDetail);
                startActivity(intent_matchDetail);
                break;
            case 6:
                // Pop-up cases turn the whole jsonObj into fragment arguments through
                // initFragmentBundle and fade the fragment in.
                fragment = new BetInputResultFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction, fragment);
                break;
            case 8:
                Intent intent_myGuessDetail = new Intent(this, MyGuessDetailActivity.class);
                initActivityIntent(event.jsonObj,intent_myGuessDetail);
               startActivity(intent_myGuessDetail);
                break;
            case 31:
                // Event 31 carries what newLoginSignRun posts: totalBeans, hotMatchData and
                // loginSignList.
                fragment = new NewLoginSignFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction,fragment);
                break;
            case 32:
                // Event 32 carries what newTaskSignRun posts: taskSignList as JSON text.
                fragment = new TaskSignInFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction, fragment);
                break;
            case 33:
                // With isBack true, the current top fragment is popped first, so the success
                // screen takes its place; a missing isBack reads as false.
                if(event.jsonObj.optBoolean("isBack")) getSupportFragmentManager().popBackStack();
                fragment = new TaskSignSuccessFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction, fragment);
                break;
            case 35:
                // Event 35 carries what newGuessAwardRun posts: totalBeans, totalWinGuess,
                // totalWinBeans and hotMatchData.
                fragment = new NewGuessAwardFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction, fragment);
                break;
            case 24:
                // Event 24 carries what newRegisterRun posts: totalBeans, giveGold and
                // hotMatchData.
                fragment = new NewRegisterFragment();
                initFragmentBundle(event.jsonObj,bundle);
                fragment.setArguments(bundle);
                openNewFragment_alpha(transaction, fragment);
                break;
        }
    }

    /**
     * Pushes the stored login data into the page by calling window.Native.hPostMsg with the
     * message name ON_USERINFO_CHANGE. The object text is quoted a second time, so the page
     * receives a JSON string rather than an object. With uid 42, nickname Ann and token t1, data
     * is {"uid":"42", "nickname":"Ann", "token":"t1"}, and the script passes that text as one
     * escaped string.
     */
    private void setData(WebView webView) {
        SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();

        String uid = instance.getData("uid", "").toString();
        String nickname = instance.getData("nickname", "").toString();
        String token = instance.getData("token", "").toString();
        // quote wraps each value in double quotes and escapes quotes and backslashes, so a
        // nickname containing a quote still yields well-formed object text.
        String data = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));

        String script = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", toJsStringLiteral(data));

        // The null callback discards whatever the script returns.
        webView.evaluateJavascript(script, null);
    }

    /**
     * Turns any text into a double-quoted JavaScript string literal. JSONObject.quote escapes
     * quotes, backslashes and control characters. The two replaces also escape U+2028 and U+2029,
     * which end a line inside a string literal in older JavaScript engines and would break the
     * script.
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Copies each top-level value of jsonObject into bundle under the same key. String, Boolean,
     * Integer and Double values are kept; any other type, such as Long, a nested object, an array
     * or JSON null, is skipped. For {"a":"x","b":true,"c":3,"d":1.5,"e":[1]}, the bundle gets a,
     * b, c and d but not e.
     */
    public void initFragmentBundle(JSONObject jsonObject, Bundle bundle){
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The instanceof checks decide which put method is used, so numbers and booleans keep
            // their Java type instead of becoming strings.
            if (jsonObject.opt(key) instanceof String) {
                String value = jsonObject.optString(key);
                bundle.putString(key, value);
            }else if (jsonObject.opt(key) instanceof Boolean){
                bundle.putBoolean(key, jsonObject.optBoolean(key));
            }else if (jsonObject.opt(key) instanceof Integer){
                bundle.putInt(key, jsonObject.optInt(key));
            }else if (jsonObject.opt(key) instanceof Double){
                bundle.putDouble(key, jsonObject.optDouble(key));
            }
        }
    }

    /**
     * Same copy as initFragmentBundle but into Intent extras, so the started activity reads them
     * with matching getXxxExtra calls and the same type rules apply.
     */
    public void initActivityIntent(JSONObject jsonObject, Intent intent){
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (jsonObject.opt(key) instanceof String) {
                String value = jsonObject.optString(key);
                intent.putExtra(key, value);
            }else if (jsonObject.opt(key) instanceof Boolean){
                intent.putExtra(key, jsonObject.optBoolean(key));
            }else if (jsonObject.opt(key) instanceof Integer){
                intent.putExtra(key, jsonObject.optInt(key));
            }else if (jsonObject.opt(key) instanceof Double){
                intent.putExtra(key, jsonObject.optDouble(key));
            }
        }
    }

    /**
     * Starts AccountDetailActivity with position from jsonObject, which is 0 when absent; no
     * fragment is opened here.
     */
    protected void openAccountDetails(FragmentTransaction transaction, JSONObject jsonObject) {
        Intent intent_account = new Intent(this, AccountDetailActivity.class);
        int position = jsonObject.optInt("position");
        intent_account.putExtra("position", position);
        startActivity(intent_account);
    }

    /**
     * Puts the parsed accountInfo in a fresh bundle, which replaces any arguments the fragment
     * already had, then slides the fragment in.
     */
    protected void openAccountDetailItem(FragmentTransaction transaction, String accountInfoJson, Fragment fragment) {
        AccountDetailsBean.accountInfo accountInfoBean = GsonImpl.get().toObject(accountInfoJson, AccountDetailsBean.accountInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountInfo", accountInfoBean);
        fragment.setArguments(bundle);
        openNewFragment(transaction, fragment);
    }

    /**
     * Adds fragment on top of main_container instead of replacing, so the screen below stays and
     * comes back when the back stack is popped. addToBackStack(null) records the step without a
     * name, which lets a back press or event 0 undo it. The transaction is committed here, and a
     * transaction can be committed only once.
     */
    protected void openNewFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,

                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit
        );

        transaction.add(R.id.main_container, fragment);
        transaction.addToBackStack(null);
        // commit throws IllegalStateException if called after the activity saved its state, unlike
        // the commitAllowingStateLoss used by MyHandler.
        transaction.commit();
    }

    /**
     * Same steps as openNewFragment but with fade animations, used for the pop-up fragments.
     */
    protected void openNewFragment_alpha(FragmentTransaction transaction, Fragment fragment) {
        transaction.setCustomAnimations(R.anim.plugin_image_push_alpha_in,
                R.anim.plugin_image_push_alpha_out,
                R.anim.plugin_image_push_alpha_in,
                R.anim.plugin_image_push_alpha_out);

        transaction.add(R.id.main_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Downloads the release list on a new thread, since network access is not allowed on the main
     * thread. It then hands the joined body to handler, where MyHandler picks the home fragment.
     */
    private void checkVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://www.release-host.example/app/android/release/app.json");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so the body arrives as one line, which JSON
                    // parsing does not need anyway.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    conn.disconnect();
                    reader.close();
                    is.close();

                    Message message = new Message();
                    message.what = 1;
                    message.obj = sb.toString();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any failure, such as no network or an HTTP error from getInputStream, falls
                    // back to the check home page. The failure can come after the activity saved
                    // its state, so commitAllowingStateLoss is used, as in MyHandler.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                            R.anim.fragment_slide_left_enter,
                            R.anim.fragment_slide_left_exit,
                            R.anim.fragment_slide_right_enter,
                            R.anim.fragment_slide_right_exit
                    );

                    setCheckHomePage(transaction);
                    transaction.commitAllowingStateLoss();
                } finally {
                    // The finally block disconnects in every case, including when the read failed
                    // before the first disconnect was reached.
                    if (conn != null)  {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Shared by MyHandler and checkVersion for each fallback. It only queues a replace with
     * MiIndexFragment and leaves the animations and the commit to the caller.
     */
    private static void setCheckHomePage(FragmentTransaction transaction) {
        transaction.replace(R.id.main_container, MiIndexFragment.newInstance());
    }

    /**
     * Asks for READ_PHONE_STATE with request code 300 when PermissionUtils reports it missing;
     * onRequestPermissionsResult takes no action for that code.
     */
    private void applyIMEI() {
        boolean checkPermission = PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!checkPermission) {
            PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 300);
        }
    }

    /**
     * Asks for storage write access with request code 200, and only on Android 6.0 (API 23) and
     * later, where runtime requests exist.
     */
    private void applyStorage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * For code 200, the storage-denied prompt is shown when the first result is a denial; an empty
     * result array, which a cancelled request can give, shows nothing. Codes other than 200 and
     * 300 go to the superclass, so requests made from other code still get their answers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:  // 手机存储
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    T.ToastShow(HciApplication.getContext(), R.string.WriteExternalStorageDeniedPrompt,
                            Toast.LENGTH_SHORT, true);
                }
                break;
            case 300:  // 手机信息
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Loads the new-user guide data and the hot-match data for the stored user and posts them as
     * event 24. Like the other popup Runnables, it ends quietly when no uid is stored, when a call
     * returns nothing, or on any exception. It pads the work to at least 2000 ms: if the two calls
     * took 700 ms it sleeps 1300 ms, and if they took 2500 ms the delay is negative and it posts
     * at once.
     */
    Runnable newRegisterRun =new Runnable() {
        @Override
        public void run() {
            try {
                // The casts expect uid and token to be stored as strings; any other type throws
                // ClassCastException into the catch.
                UserReq userReq = new UserReq((String) SharedPreferencesHelper.getInstance().getData("uid",""), (String) SharedPreferencesHelper.getInstance().getData("token", ""));

                if(TextUtils.isEmpty(userReq.getUid()))return;

                // 记录开始时间
                long start_time =System.currentTimeMillis();
                // 新手引导
                HashMap<String, Object> newRegisterMap = Layer.getInstance().Noob(userReq);
                if(newRegisterMap ==null) return;

                String hotMatchPopup = TaskInterface.getInstance().HotMatches(userReq);
                if(TextUtils.isEmpty(hotMatchPopup))return;

                // 耗费时间
                long cost_time =System.currentTimeMillis() - start_time;
                // 延时时间
                long delay_time =2000 - cost_time;
                // 如果时间未满2秒钟,休眠这些差额
                if (delay_time > 0) {
                    Thread.sleep(delay_time);
                }

               JSONObject jsonObject =new JSONObject();
               // The guide's beans value is posted under the key giveGold.
               jsonObject.put("totalBeans",newRegisterMap.get("totalBeans"));
               jsonObject.put("giveGold",newRegisterMap.get("beans"));
               jsonObject.put("hotMatchData",hotMatchPopup);
               EventBus.getDefault().post(new MessageFragmentEvent(24,jsonObject));
            }catch (Exception e){
                return;
            }
        }
    };

    /**
     * Checks the stored token with authToken, then loads the sign-in bar. Only when the first
     * element of that result is false does it pad to 2000 ms and post the period list as event 32.
     */
    Runnable newTaskSignRun =new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq = new UserReq((String) SharedPreferencesHelper.getInstance().getData("uid",""), (String) SharedPreferencesHelper.getInstance().getData("token", ""));

                if(TextUtils.isEmpty(userReq.getUid()))return;

                // 记录开始时间
                long start_time =System.currentTimeMillis();

                // 用户授权检测
                HashMap<String, Object> authToken =User.getInstance().authToken(userReq);
                // A missing status makes the boolean cast throw on unboxing, which the catch turns
                // into a silent return.
                if (authToken == null || !(boolean) authToken.get("status")) return;

                // 检测今日是否已经签到
                Object[] taskSignData =TaskApi.getInstance().getTaskSigninBarManual(userReq);
                if((boolean)taskSignData[0]) return;

                // 耗费时间
                long cost_time =System.currentTimeMillis() - start_time;
                // 延时时间
                long delay_time =(2000)-cost_time;
                // 如果时间未满2秒钟,休眠这些差额
                if (delay_time > 0) {
                    Thread.sleep(delay_time);
                }

                List periodList= (List) taskSignData[1];
                JSONObject jsonObject =new JSONObject();
                // The list is sent as Gson JSON text, so the fragment gets it as a string argument
                // through initFragmentBundle.
                jsonObject.put("taskSignList", GsonImpl.get().toJson(periodList));
                EventBus.getDefault().post(new MessageFragmentEvent(32,jsonObject));
            }catch (Exception e){
                return;
            }
        }
    };

    /**
     * Started only by event 61. It needs a wallet result with a true status, a sign-in bar whose
     * second element is a non-empty list, and non-empty hot-match data. It then posts event 31
     * with goldBeans from the wallet data.
     */
    Runnable newLoginSignRun =new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq = new UserReq((String) SharedPreferencesHelper.getInstance().getData("uid",""), (String) SharedPreferencesHelper.getInstance().getData("token", ""));

                if(TextUtils.isEmpty(userReq.getUid()))return;

                // 记录开始时间
                long start_time =System.currentTimeMillis();

                // 获取钱包信息
                HashMap<String, Object> walletMap =User.getInstance().getWallet(userReq);
                if (walletMap== null || !(boolean) walletMap.get("status")) return;

                Object[] signBarObjs =TaskApi.getInstance().getTaskSigninBar(userReq);
                // The length and null checks on the second element come first, so the cast below
                // never runs on a short or null result.
                if(signBarObjs ==null || signBarObjs.length<2 || signBarObjs[1]==null)return;

                List periodList= (List) signBarObjs[1];
                if(periodList ==null || periodList.size() ==0)return;

                String hotMatchPopup = TaskInterface.getInstance().HotMatches(userReq);
                if(TextUtils.isEmpty(hotMatchPopup))return;

                // 耗费时间
                long cost_time =System.currentTimeMillis() - start_time;
                // 延时时间
                long delay_time =2000 - cost_time;
                // 如果时间未满2秒钟,休眠这些差额
                if (delay_time > 0) {
                    Thread.sleep(delay_time);
                }

                // data is expected to be a HashMap; any other type throws into the catch, and no
                // popup is posted.
                HashMap<String, Object> walletData= (HashMap<String, Object>) walletMap.get("data");

                JSONObject jsonObject =new JSONObject();
                jsonObject.put("totalBeans", walletData.get("goldBeans"));
                jsonObject.put("hotMatchData",hotMatchPopup);
                jsonObject.put("loginSignList", GsonImpl.get().toJson(periodList));
                EventBus.getDefault().post(new MessageFragmentEvent(31, jsonObject));
            }catch (Exception e){
                return;
            }
        }
    };

    /**
     * Loads the guess award summary and the hot-match data, pads to 2000 ms and posts event 35; a
     * null summary or empty hot-match text ends it without a post.
     */
    Runnable newGuessAwardRun =new Runnable() {
        @Override
        public void run() {
            try {
                UserReq userReq =new UserReq((String) SharedPreferencesHelper.getInstance().getData("uid",""), (String) SharedPreferencesHelper.getInstance().getData("token", ""));

                if(TextUtils.isEmpty(userReq.getUid())) return;

                // 记录开始时间
                long start_time =System.currentTimeMillis();

                HashMap<String, Object> guessAwardMap =User.getInstance().guessNotice(userReq);
                if(guessAwardMap==null) return;

                String hotMatchPopup = TaskInterface.getInstance().HotMatches(userReq);
                if(TextUtils.isEmpty(hotMatchPopup)) return;

                // 耗费时间
                long cost_time =System.currentTimeMillis() - start_time;
                // 延时时间
                long delay_time =2000-cost_time;
                // 如果时间未满2秒钟,休眠这些差额
                if (delay_time > 0) {
                    Thread.sleep(delay_time);
                }

                JSONObject jsonObject =new JSONObject();
                jsonObject.put("totalBeans",guessAwardMap.get("totalBeans"));
                jsonObject.put("totalWinGuess",guessAwardMap.get("totalWinGuess"));
                jsonObject.put("totalWinBeans",guessAwardMap.get("totalWinBeans"));
                jsonObject.put("hotMatchData", hotMatchPopup);
                EventBus.getDefault().post(new MessageFragmentEvent(35, jsonObject));
            }catch (Exception e){
                return;
            }
        }
    };

    /**
     * Background task that refreshes two cached settings. The user config is stored as JSON text
     * under appConfigUser, or as an empty string when the call returns no result or a false
     * status. The fetched web version is compared with webVersion; when they differ, the web cache
     * is cleared and the new version stored. The two steps sit in separate try blocks, so an
     * exception in the first does not skip the second.
     */
    class AppConfigDealAsync extends ApiBaseAsyncTask {
        public AppConfigDealAsync() {
            super(MainActivity.this, -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // START - 获取配置 ***
            try {
                HashMap<String, Object> result = AppConfig.getInstance().user();
                if (result != null && result.size() != 0 && (boolean)result.get("status")) {
                    HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                    SharedPreferencesHelper.getInstance().putData("appConfigUser", new JSONObject(data).toString());
                } else {
                    SharedPreferencesHelper.getInstance().putData("appConfigUser", "");
                }
            } catch (Exception e) { }

            try {
                HashMap<String, Object> result = AppConfig.getInstance().version();
                if (result != null && result.size() > 0 && (boolean) result.get("status")) {
                    // Newlines, carriage returns and spaces are stripped first, so the pattern
                    // matches however the JSON is spaced; spaces inside the value are removed too.
                    // For { "version" : "2.1" } the text becomes {"version":"2.1"}, and group 1 is
                    // 2.1.
                    String resultStr = ((String) result.get("data")).replace("\n", "")
                            .replace("\r", "").replace(" ", "");

                    // The lazy group stops at the next quote, and find takes only the first match.
                    Pattern pattern = Pattern.compile("\"version\":\"(.*?)\"");
                    Matcher matcher = pattern.matcher(resultStr);
                    if (matcher.find()) {
                        String cacheVersion = (String) SharedPreferencesHelper.getInstance().getData("webVersion", "");
                        String version = matcher.group(1);
                        // With a cached 2.0 and a fetched 2.1, the web cache is cleared and 2.1 is
                        // stored; an equal value leaves the cache alone.
                        if (!cacheVersion.equals(version)) {
                            CacheUtil.getInstance().clearWebAllCache(MainActivity.this);
                            SharedPreferencesHelper.getInstance().putData("webVersion", version);
                        }
                    }
                }
            } catch (Exception e) { }
            // END - 获取配置 ***

            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
        }
    }
}
