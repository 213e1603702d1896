/*
 * Forwards guess-order and match requests to the remote "guessorder" service through a lazily
 * created singleton whose constructor binds an IGuessOrder proxy on the shared Hprose client. The
 * methods differ in how they report a thrown call: addGuessOrder, getOrderList and getOrderDetails
 * return an empty map, while the remaining methods return null. Each prints the stack trace before
 * returning.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.HproseHttpClientUtils;

/**
 * <h2>竞猜订单</h2>
 */
public class GuessOrder {
    private static final String TAG = "GuessOrder";
    private static GuessOrder instance;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static GuessOrder getInstance() {
        if (instance == null) {
            instance = new GuessOrder();
        }
        return instance;
    }

    private GuessOrder() {
        client = HproseHttpClientUtils.getInstance();
        // The proxy's method names, not these wrapper names, select the remote call: addGuessOrder
        // invokes addorder, for example.
        guessOrder = client.useService(IGuessOrder.class, "guessorder");
    }

    /**
     * These null initializers run before the constructor body, so the proxy assigned there stays
     * in place.
     */
    private HproseClient client = null;
    private IGuessOrder guessOrder = null;

    /**
     * 竞猜下单
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> addGuessOrder(GuessOrderAddReq req) {
        // Pre-set to an empty map so a thrown call returns an empty map; a call that returns
        // normally replaces it with the reply, which may itself be null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map = guessOrder.addorder(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 第前台用户中心接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> getOrderList(GuessOrderListReq req) {
        // Same empty-map default as addGuessOrder; a thrown call shows up as an empty map, not
        // null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map = guessOrder.orderlist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 竞猜详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> getOrderDetails(OrderDetailReq req) {
        // Same empty-map default as addGuessOrder.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map = guessOrder.orderdetails(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 头条信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> timeline(UserReq req) {
        // From here on, a thrown call returns null instead of an empty map.
        try {
            return guessOrder.timeline(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 以球会有的赛事
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> matcheslist(UserReq req) {
        try {
            return guessOrder.matcheslist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 全部赛事
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> allmatches(AllMatchReq req) {
        try {
            return guessOrder.allmatches(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 赛事类型
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> matchestype(UserReq req) {
        try {
            return guessOrder.matchestype(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 排行榜
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> rank(TopSpotReq req) {
        try {
            return guessOrder.rank(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
