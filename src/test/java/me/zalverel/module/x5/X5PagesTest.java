package me.zalverel.module.x5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.utils.Constant;
import me.zalverel.views.X5WebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each web page loads its address, and a bridge call from its script opens the screen it names. */
public class X5PagesTest extends ServerTest {

    /** The system WebView the X5 view falls back to. */
    public static WebView web(View root) {
        if (root instanceof X5WebView) return (WebView) ((X5WebView) root).getView();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = web(((ViewGroup) root).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    private static String loaded(Activity page) {
        return shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static Intent page(Class<?> kind, String json) {
        return new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("json", json);
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void popPageOpensRechargeThroughMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class,
                page(X5PopActivity.class, "{\"location\":\"/news/list\",\"title\":\"T\"}")).setup().get();
        assertEquals(Constant.BASE_URL + "/#/news/list", loaded(pop));
        pop.new JsPopInterface().hPush("{\"location\":\"/user/diamond?status=5\",\"title\":\"\"}");
        assertEquals(RechargeActivity.class.getName(), started(main));
    }

    @Test
    public void guessPageOpensAnotherPageThroughMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String address = Constant.BASE_URL + "/guess/index.html";
        X5GuessActivity guess = Robolectric.buildActivity(X5GuessActivity.class,
                page(X5GuessActivity.class, "{\"location\":\"" + address + "\",\"title\":\"G\",\"style\":\"default\"}")).setup().get();
        assertEquals(address, loaded(guess));
        guess.new JsPopInterface().hPush("{\"location\":\"/news/list\",\"title\":\"N\"}");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"location\":\"/news/list\",\"title\":\"N\"}", next.getStringExtra("json"));
    }

    @Test
    public void storePageOpensTheNextStorePage() throws Exception {
        String address = Constant.BASE_URL + "/store/goods.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5StoreActivity.class)
                .putExtra("location", address).putExtra("title", "S");
        X5StoreActivity store = Robolectric.buildActivity(X5StoreActivity.class, intent).setup().get();
        assertEquals(address, loaded(store));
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
        WebView web = web(ad.getWindow().getDecorView());
        assertEquals(Constant.BASE_URL + "/#/activity/spring", shadowOf(web).getLastLoadedUrl());
        ((HciActivity.JsInterface) shadowOf(web).getJavascriptInterface("hnavs")).hPush("{\"location\":\"/news/list\",\"title\":\"N\"}");
        assertEquals(X5PopActivity.class.getName(), started(main));
    }

    @Test
    public void payRequestOpensThePayPage() throws Exception {
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class,
                page(X5PopActivity.class, "{\"location\":\"/user/diamond\",\"title\":\"D\"}")).setup().get();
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
        waitFor(() -> detail.findViewById(R.id.tvBuy).isEnabled());
        detail.findViewById(R.id.tvBuy).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(X5StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/#/store/seasonticket?uid={10001}", store.getStringExtra("location").split("&")[0]);

        TaskMainActivity tasks = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        ListView list = tasks.findViewById(R.id.talk_list_contains);
        waitFor(() -> list.getAdapter().getCount() == 6);
        list.performItemClick(null, 5, 5); // "Invite a friend", the invite kind (4, 5)
        assertEquals(X5AgentActivity.class.getName(), started(tasks));
    }
}
