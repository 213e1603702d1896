/*
 * Declares five calls, each taking a request bean and returning its reply as a string-keyed map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;

interface IGoods {
    public HashMap<String, Object> detail(OrderDetailReq req);

    public HashMap<String, Object> nav(UserReq req);

    public HashMap<String, Object> center(StoreListReq req);

    /**
     * product and coupon take the same GoodsDetailReq type.
     */
    public HashMap<String, Object> product(GoodsDetailReq req);

    public HashMap<String, Object> coupon(GoodsDetailReq req);
}
