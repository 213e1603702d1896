/*
 * Walks the store tab of the home from StoreServerTest: clicking the third navigation child shows
 * the goods grid, category tabs and banner. One test filters the goods by category and follows a
 * row into GoodsDetailActivity. The other clicks the first banner ad, checks the URL AdWebActivity
 * loads, and calls the page's JavaScript bridge to close it. Started intents are taken from
 * MainActivity's shadow and replayed through open(), which ends them after the test.
 */
package me.zalverel.module.store;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;

import static me.zalverel.module.x5.X5PagesTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreMainFragmentTest extends StoreServerTest {

    @Test
    public void storeTabListsGoodsByCategoryAndOpensTheirDetail() throws Exception {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(2).performClick();
        // The store's views exist only after the click has been handled, and findViewById returns
        // null until then, so the grid is awaited before the cast.
        waitFor(() -> main.findViewById(R.id.gv_goods) != null);
        GridView goods = (GridView) main.findViewById(R.id.gv_goods);
        TabLayout cates = (TabLayout) main.findViewById(R.id.tab_store);
        // the store sells for money: the ball (Gear), the tour and the season ticket (Vouchers)
        waitFor(() -> goods.getAdapter().getCount() == 3);
        assertEquals("Gear", cates.getTabAt(1).getText().toString());
        cates.getTabAt(1).select();
        // After selecting tab 1 the count is asserted at once, with no wait: the grid narrows from
        // 3 goods to 1.
        assertEquals(1, goods.getAdapter().getCount());
        View ball = goods.getAdapter().getView(0, null, goods);
        assertEquals("Match ball", text(ball, R.id.tv_goodsName));

        goods.performItemClick(ball, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = open(GoodsDetailActivity.class, started);
        View page = detail.getWindow().getDecorView();
        // The detail loads its own data, so the name is awaited before price and stock are read;
        // Buy is then awaited as enabled rather than asserted at once.
        waitFor(() -> "Match ball".equals(text(page, R.id.tvGoodsName)));
        assertEquals("¥ 99.00", text(page, R.id.tvShopPrice));
        assertEquals("库存: 5件", text(page, R.id.tvStoreCount));
        waitFor(() -> page.findViewById(R.id.tvBuy).isEnabled());
    }

    @Test
    public void bannerAdOpensItsPageAndThePageClosesIt() throws Exception {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.banner) != null && main.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        // The banner's first child holds the ad views; the visible banner and at least one ad are
        // both awaited before clicking.
        ViewGroup ads = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> ads.getChildCount() > 0);
        ads.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        Activity ad = open(AdWebActivity.class, started);
        WebView adPage = web(ad.getWindow().getDecorView());
        // The first ad opens the server's /#/activity/1 page, so the expected URL is built from
        // server.baseUrl().
        assertEquals(server.baseUrl() + "/#/activity/1", shadowOf(adPage).getLastLoadedUrl());
        // what the page's script calls through window.hnavs
        ((HciActivity.JsInterface) shadowOf(adPage).getJavascriptInterface("hnavs")).hGoBack();
        assertTrue(ad.isFinishing());
    }
}
