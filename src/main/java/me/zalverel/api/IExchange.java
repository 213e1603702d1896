/*
 * Declares one call that takes a GoodsListReq and returns the reply as a map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;

interface IExchange {
    public HashMap<String, Object> goodslist(GoodsListReq req);
}
