package me.zalverel.module.store;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;

import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoreMainFragmentTest extends StoreServerTest {

    @Test
    public void storeTabListsGoodsByCategoryAndOpensTheirDetail() throws Exception {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.gv_goods) != null);
        GridView goods = (GridView) main.findViewById(R.id.gv_goods);
        TabLayout cates = (TabLayout) main.findViewById(R.id.tab_store);
        // the store sells for money: the ball (Gear) and the tour (Vouchers)
        waitFor(() -> goods.getAdapter().getCount() == 2);
        assertEquals("Gear", cates.getTabAt(1).getText().toString());
        cates.getTabAt(1).select();
        assertEquals(1, goods.getAdapter().getCount());
        View ball = goods.getAdapter().getView(0, null, goods);
        assertEquals("Match ball", text(ball, R.id.tv_goodsName));

        goods.performItemClick(ball, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = open(GoodsDetailActivity.class, started);
        View page = detail.getWindow().getDecorView();
        waitFor(() -> "Match ball".equals(text(page, R.id.tvGoodsName)));
        assertEquals("¥ 99.00", text(page, R.id.tvShopPrice));
        assertEquals("库存: 5件", text(page, R.id.tvStoreCount));
        waitFor(() -> page.findViewById(R.id.tvBuy).isEnabled());
    }
}
