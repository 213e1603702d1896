/*
 * Forwards goods and exchange-center requests to the remote "goods" service through a lazily
 * created singleton. The constructor binds an IGoods proxy on the shared Hprose client, and each
 * public method passes its request straight to it, returning the raw reply map, or null after
 * printing the stack trace when the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.HproseHttpClientUtils;

/**
 * <h2>商品</h2>
 */
public class Goods {
    private static final String TAG = "Goods";
    private static Goods instance;

    /**
     * Synchronized lazy creation keeps a single proxy instance across threads.
     */
    public static synchronized Goods getInstance() {
        if (instance == null) {
            instance = new Goods();
        }
        return instance;
    }

    private Goods() {
        client = HproseHttpClientUtils.getInstance();
        iGoods = client.useService(IGoods.class, "goods");
    }

    /**
     * Field initializers run before the constructor body, so these nulls do not overwrite the
     * proxy set there.
     */
    private HproseClient client = null;
    private IGoods iGoods = null;

    /**
     * 金豆兑换实物/优惠券详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> detail(OrderDetailReq req) {
        // Callers must handle null, which here means the remote call threw.
        try {
            return iGoods.detail(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 兑换中心导航
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> nav(UserReq req) {
        try {
            return iGoods.nav(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 兑换中心
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> center(StoreListReq req) {
        try {
            return iGoods.center(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实物商品详情
     */
    public HashMap<String, Object> product(GoodsDetailReq req) {
        try {
            return iGoods.product(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 优惠券商品详情
     */
    public HashMap<String, Object> coupon(GoodsDetailReq req) {
        // Takes the same request type as product but invokes a different remote method.
        try {
            return iGoods.coupon(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
