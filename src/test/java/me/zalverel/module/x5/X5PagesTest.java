/*
 * Checks the web page activities: each loads the address from its extras, and a call into its
 * script bridge opens, replaces or retitles a screen. web digs the system WebView out of a view
 * tree so that the loaded URL, the evaluated script and the WebViewClient can be read through
 * Robolectric shadows. A relative location loads under Constant.BASE_URL + "/#", and an absolute
 * one loads as it is. Several pushes start their screen from a live MainActivity, so those tests
 * build MainActivity first and read its next started activity. fromScript runs a bridge call on a
 * thread of its own and rethrows what it threw.
 */
package me.zalverel.module.x5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.share.ConstantsCallBack;
import com.share.SharePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.zalverel.ServerTest;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.module.pay.WebPayActivity;
import me.zalverel.module.store.X5StoreActivity;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.AgentInvitePopupWindow;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.utils.Constant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each web page loads its address, and a bridge call from its script opens the screen it names. */
public class X5PagesTest extends ServerTest {

    /** The system WebView the X5 view falls back to. */
    public static WebView web(View root) {
        // For an X5WebView its getView is cast to the system WebView; other views are searched
        // depth first and the first match wins.
        if (root instanceof X5WebView) return (WebView) ((X5WebView) root).getView();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = web(((ViewGroup) root).getChildAt(i));
                if (w != null) return w;
            }
        // null when the tree holds no web view of either kind.
        return null;
    }

    private static String loaded(Activity page) {
        // getLastLoadedUrl gives the last loadUrl call, so this is the address the page was told
        // to load.
        return shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static Intent page(Class<?> kind, String json) {
        // Pop, guess and agent pages take one "json" extra with location and title; the store page
        // takes "location" and "title" as separate extras, built by store.
        return new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("json", json);
    }

    private static String started(Activity from) {
        // Reads the next started intent; when nothing was started it is null and the call throws,
        // failing the test.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void popPageOpensRechargeThroughMain() throws Exception {
        // MainActivity must exist before the push, as the recharge screen is started from it and
        // not from the pop page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class,
                page(X5PopActivity.class, "{\"location\":\"/news/list\",\"title\":\"T\"}")).setup().get();
        // The relative "/news/list" becomes BASE_URL + "/#/news/list".
        assertEquals(Constant.BASE_URL + "/#/news/list", loaded(pop));
        // The location "/user/diamond?status=5" leads to RechargeActivity.
        pop.new JsPopInterface().hPush("{\"location\":\"/user/diamond?status=5\",\"title\":\"\"}");
        assertEquals(RechargeActivity.class.getName(), started(main));
    }

    @Test
    public void guessPageOpensAnotherPageThroughMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String address = Constant.BASE_URL + "/guess/index.html";
        X5GuessActivity guess = Robolectric.buildActivity(X5GuessActivity.class,
                page(X5GuessActivity.class, "{\"location\":\"" + address + "\",\"title\":\"G\",\"style\":\"default\"}")).setup().get();
        // An absolute location loads unchanged, with no "/#" added.
        assertEquals(address, loaded(guess));
        guess.new JsPopInterface().hPush("{\"location\":\"/news/list\",\"title\":\"N\"}");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), next.getComponent().getClassName());
        // Main starts X5PopActivity with the pushed JSON passed through word for word as its
        // "json" extra.
        assertEquals("{\"location\":\"/news/list\",\"title\":\"N\"}", next.getStringExtra("json"));
    }

    @Test
    public void storePageOpensTheNextStorePage() throws Exception {
        String address = Constant.BASE_URL + "/store/goods.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5StoreActivity.class)
                .putExtra("location", address).putExtra("title", "S");
        X5StoreActivity store = Robolectric.buildActivity(X5StoreActivity.class, intent).setup().get();
        assertEquals(address, loaded(store));
        // A store page pushes the next store page itself, with the pushed location put into the
        // "location" extra.
        store.new JsPopInterface().hPush("{\"location\":\"" + address + "?step=2\",\"title\":\"S2\"}");
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(X5StoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(address + "?step=2", next.getStringExtra("location"));
    }

    @Test
    public void agentPageOpensAnotherPageThroughMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5AgentActivity agent = Robolectric.buildActivity(X5AgentActivity.class,
                page(X5AgentActivity.class, "{\"location\":\"/task/invitation\",\"title\":\"A\",\"style\":\"default\"}")).setup().get();
        assertEquals(Constant.BASE_URL + "/#/task/invitation", loaded(agent));
        agent.new JsPopInterface().hPush("{\"location\":\"/news/list\",\"title\":\"N\"}");
        assertEquals(X5PopActivity.class.getName(), started(main));
    }

    @Test
    public void adPageOpensAnotherPageThroughMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdWebActivity ad = Robolectric.buildActivity(AdWebActivity.class,
                page(AdWebActivity.class, "{\"location\":\"/activity/spring\"}")).setup().get();
        // AdWebActivity is reached through the interface it registers on its web view under the
        // name "hnavs", a HciActivity.JsInterface.
        WebView web = web(ad.getWindow().getDecorView());
        assertEquals(Constant.BASE_URL + "/#/activity/spring", shadowOf(web).getLastLoadedUrl());
        ((HciActivity.JsInterface) shadowOf(web).getJavascriptInterface("hnavs")).hPush("{\"location\":\"/news/list\",\"title\":\"N\"}");
        assertEquals(X5PopActivity.class.getName(), started(main));
    }

    @Test
    public void payRequestOpensThePayPage() throws Exception {
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class,
                page(X5PopActivity.class, "{\"location\":\"/user/diamond\",\"title\":\"D\"}")).setup().get();
        // hPay starts WebPayActivity from the pop page itself, and the pay page loads the relative
        // location under BASE_URL + "/#".
        pop.new JsPopInterface().hPay("{\"location\":\"/user/pay?orderId=7\",\"title\":\"P\"}");
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.BASE_URL + "/#/user/pay?orderId=7", loaded(Robolectric.buildActivity(WebPayActivity.class, next).setup().get()));
    }

    @Test
    public void webStoreGoodsAndInviteTaskOpenTheirPages() throws Exception {
        logIn();
        // the season ticket's detail, as MainActivity 78 opens it: its info_uri is bought on a web page
        Activity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("goodsId", 905).putExtra("goodsType", -1)).setup().visible().get();
        // The buy button is enabled once the goods detail has loaded.
        waitFor(() -> detail.findViewById(R.id.tvBuy).isEnabled());
        detail.findViewById(R.id.tvBuy).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(X5StoreActivity.class.getName(), store.getComponent().getClassName());
        // Only the part before the first "&" is compared; the uid in braces is part of the
        // expected location, built on server.baseUrl() rather than Constant.BASE_URL.
        assertEquals(server.baseUrl() + "/#/store/seasonticket?uid={10001}", store.getStringExtra("location").split("&")[0]);

        TaskMainActivity tasks = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        ListView list = tasks.findViewById(R.id.talk_list_contains);
        waitFor(() -> list.getAdapter().getCount() == 6);
        list.performItemClick(null, 5, 5); // "Invite a friend", the invite kind (4, 5)
        assertEquals(X5AgentActivity.class.getName(), started(tasks));
    }

    private static Intent store(String location, String title) {
        // Store pages read location and title from their own extras, not from a JSON extra.
        return new Intent(RuntimeEnvironment.getApplication(), X5StoreActivity.class).putExtra("location", location).putExtra("title", title);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    private static PopupWindow popup() {
        // Gives the popup window shown last in the app, so a check right after a bridge call reads
        // the popup that call opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Calls the bridge as the page's script does: on a thread of its own. */
    private static void fromScript(Runnable call) throws InterruptedException {
        // An array cell carries the throwable out of the lambda, since a local captured by a
        // lambda must be effectively final.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        // join makes the call finish before the test goes on; a throwable is rethrown on the test
        // thread as the cause of an AssertionError.
        bridge.join();
        if (thrown[0] != null) throw new AssertionError("the bridge call failed", thrown[0]);
    }

    @Test
    public void userInfoWithQuotesReachesEachPageIntact() throws Exception {
        // Both quote kinds are in the nickname so the JSON escaping in the script sent to each
        // page is tested.
        String nickname = "Tom \"The Wall\" O'Neil";
        SharedPreferencesHelper.getInstance().putData("nickname", nickname);
        Activity[] pages = {Robolectric.buildActivity(X5PopActivity.class, page(X5PopActivity.class, "{\"location\":\"/news/list\",\"title\":\"T\"}")).setup().get(),
                Robolectric.buildActivity(X5StoreActivity.class, store(Constant.BASE_URL + "/store/goods.html", "S")).setup().get(),
                Robolectric.buildActivity(X5AgentActivity.class, page(X5AgentActivity.class, "{\"location\":\"/task/invitation\",\"title\":\"A\"}")).setup().get()};
        ((X5PopActivity) pages[0]).new JsPopInterface().hGetUserInfo(); // answered by each page on screen
        // Idling the main looper runs the script calls posted to every page.
        shadowOf(Looper.getMainLooper()).idle();
        String call = "window.Native.hPostMsg('ON_USERINFO_CHANGE', ";
        for (Activity p : pages) {
            // Each page's last script must be the hPostMsg call with the event name, then one
            // argument and ");".
            String script = shadowOf(web(p.getWindow().getDecorView())).getLastEvaluatedJavascript();
            assertTrue(script, script.startsWith(call) && script.endsWith(");"));
            // Wrapping the argument in brackets parses it as a JSON array; getString(0) gives its
            // text whether it was sent as a string or an object, and that text is parsed as the
            // user info.
            String user = new JSONArray("[" + script.substring(call.length(), script.length() - 2) + "]").getString(0);
            assertEquals(nickname, new JSONObject(user).getString("nickname"));
        }
    }

    @Test
    public void onlyThePageOnTopFollowsTheBridge() throws Exception {
        String address = Constant.BASE_URL + "/store/goods.html";
        ActivityController<X5StoreActivity> under = Robolectric.buildActivity(X5StoreActivity.class, store(address, "S")).setup();
        // A paused and stopped page stands for one covered by another.
        under.pause().stop(); // the store page it pushes opens over it
        X5StoreActivity top = Robolectric.buildActivity(X5StoreActivity.class, store(address + "?step=2", "S2")).setup().get();
        String cart = "{\"location\":\"/store/cart\",\"title\":\"Cart\"}";
        // hReplace is called on the top page; only that page takes the new title.
        top.new JsPopInterface().hReplace(cart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cart", title(top));
        // The covered page keeps its title "S".
        assertEquals("S", title(under.get()));
        // Once resumed it follows the bridge again, and the same call now retitles it.
        under.start().resume(); // back on top
        under.get().new JsPopInterface().hReplace(cart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cart", title(under.get()));

        ActivityController<X5PopActivity> pop = Robolectric.buildActivity(X5PopActivity.class,
                page(X5PopActivity.class, "{\"location\":\"/news/list\",\"title\":\"T\"}")).setup();
        pop.pause().stop().destroy();
        // After destroy the pop page is unregistered from EventBus, so later events do not reach
        // it.
        assertFalse(EventBus.getDefault().isRegistered(pop.get()));
    }

    @Test
    public void bridgeCallsFromTheScriptReachTheScreen() throws Exception {
        logIn();
        X5StoreActivity store = Robolectric.buildActivity(X5StoreActivity.class, store(Constant.BASE_URL + "/store/goods.html", "S")).setup().get();
        // setTitle comes in on the script thread, so the title is waited for rather than read at
        // once.
        fromScript(() -> store.new JsPopInterface().setTitle("Cart"));
        waitFor(() -> "Cart".equals(title(store)));

        // each page offering the invite panel opens it once the user's invite link is in
        String invite = "{\"location\":\"/task/invitationMA\",\"title\":\"\"}";
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class, page(X5PopActivity.class, "{\"location\":\"/task/index\",\"title\":\"T\"}")).setup().get();
        X5GuessActivity guess = Robolectric.buildActivity(X5GuessActivity.class, page(X5GuessActivity.class,
                "{\"location\":\"" + Constant.BASE_URL + "/guess/index.html\",\"title\":\"G\",\"style\":\"default\"}")).setup().get();
        X5AgentActivity agent = Robolectric.buildActivity(X5AgentActivity.class, page(X5AgentActivity.class, "{\"location\":\"/task/invitation\",\"title\":\"A\"}")).setup().get();
        // The same invite location is pushed from three kinds of page.
        Runnable[] pushes = {() -> pop.new JsPopInterface().hPush(invite), () -> guess.new JsPopInterface().hPush(invite),
                () -> agent.new JsPopInterface().hPush(invite)};
        for (Runnable push : pushes) {
            // Each poll repeats the push and idles the main looper, as a push made before the
            // user's invite link has loaded does not open the panel.
            waitFor(() -> {
                fromScript(push);
                shadowOf(Looper.getMainLooper()).idle();
                return popup() instanceof AgentInvitePopupWindow && popup().isShowing();
            });
            // Dismissing it keeps the next page's check from passing on this panel.
            popup().dismiss();
        }
    }

    /** Shares the page's article (what its Globals.share() gives) to WeChat: the link sent. */
    private String shared(Activity page, int articleId) throws Exception {
        // The share tap asks the page's script for share data; the test answers through the
        // evaluated script's callback with JSON naming the article.
        page.findViewById(R.id.viewShare).performClick();
        shadowOf(web(page.getWindow().getDecorView())).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"sharetitle\":\"A\",\"shareId\":" + articleId + ",\"shareType\":\"News\"}");
        // The share panel opens only once the answer has arrived.
        waitFor(() -> popup() instanceof SharePopupWindow && popup().isShowing());
        popup().getContentView().findViewById(R.id.share_popup_wechat).performClick();
        // The link is read from the intent the WeChat share starts.
        return shadowOf(page).getNextStartedActivity().getStringExtra("_wxwebpageobject_webpageUrl"); // the SDK's key
    }

    @Test
    public void eachShareSendsItsOwnArticle() throws Exception {
        logIn();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes WeChat count as installed, so the share
        // goes as far as starting an intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity[] pages = {Robolectric.buildActivity(X5PopActivity.class, page(X5PopActivity.class, "{\"location\":\"/informaDetail?articleId=1\",\"title\":\"T\"}")).setup().get(),
                Robolectric.buildActivity(X5GuessActivity.class, page(X5GuessActivity.class, "{\"location\":\"" + Constant.BASE_URL + "/#/informaDetail?articleId=1\",\"title\":\"G\"}")).setup().get(),
                Robolectric.buildActivity(X5AgentActivity.class, page(X5AgentActivity.class, "{\"location\":\"/informaDetail?articleId=1\",\"title\":\"A\"}")).setup().get()};
        for (Activity p : pages) {
            // Sharing from one page with article 1 and then 2 checks that the second link is not
            // the first one reused.
            assertTrue(shared(p, 1).endsWith("id=1"));
            assertTrue(shared(p, 2).endsWith("id=2"));
        }
        ConstantsCallBack.CallBackListener = null; // the last share waits for WeChat's answer, which never comes here
    }

    @Test
    public void linksOffTheAppsSiteOpenInTheBrowser() throws Exception {
        Activity[] pages = {Robolectric.buildActivity(X5GuessActivity.class, page(X5GuessActivity.class,
                "{\"location\":\"" + Constant.BASE_URL + "/guess/index.html\",\"title\":\"G\",\"style\":\"default\"}")).setup().get(),
                Robolectric.buildActivity(X5PopActivity.class, page(X5PopActivity.class, "{\"location\":\"/news/list\",\"title\":\"T\"}")).setup().get(),
                Robolectric.buildActivity(X5StoreActivity.class, store(Constant.BASE_URL + "/store/goods.html", "S")).setup().get()};
        for (Activity p : pages) {
            WebView w = web(p.getWindow().getDecorView());
            WebViewClient client = shadowOf(w).getWebViewClient();
            // false lets the web view load addresses on BASE_URL itself.
            assertFalse(client.shouldOverrideUrlLoading(w, Constant.BASE_URL + "/#/news/list"));
            // true means the client handled the link by starting an ACTION_VIEW intent with the
            // same URL, checked next.
            assertTrue(client.shouldOverrideUrlLoading(w, "https://elsewhere.example/news"));
            Intent browser = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://elsewhere.example/news", browser.getDataString());
        }
    }

    @Test
    public void payPageKeepsItsPageWhenRecreated() throws Exception {
        ActivityController<WebPayActivity> pay = Robolectric.buildActivity(WebPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class).putExtra("url", "/user/pay?orderId=7")).setup();
        // a mark in the page's saved state tells the restored page from a new one
        pay.get().getSupportFragmentManager().findFragmentById(R.id.webPay).getArguments().putBoolean("shown", true);
        // recreate tears the activity down and builds it again from its saved state.
        pay.recreate();
        // A fragment made fresh would not hold "shown", so true means the activity kept the
        // restored fragment.
        assertTrue(pay.get().getSupportFragmentManager().findFragmentById(R.id.webPay).getArguments().getBoolean("shown"));
    }
}
