/*
 * Wraps the remote "exchange" service in a lazily created, synchronized singleton that holds a
 * proxy on the shared Hprose client. goodslist forwards a GoodsListReq and returns the raw result
 * map. If the call throws, it prints the stack trace and returns null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.utils.HproseHttpClientUtils;

public class Exchange {
    private static final String TAG = "Exchange";

    private HproseClient client;
    private IExchange iExchange;
    private static Exchange instance;

    public static synchronized Exchange getInstance() {
        if (instance == null) {
            instance = new Exchange();
        }
        return instance;
    }

    private Exchange() {
        client = HproseHttpClientUtils.getInstance();
        iExchange = client.useService(IExchange.class, "exchange");
    }

    public HashMap<String, Object> goodslist(GoodsListReq reqData) {
        HashMap<String, Object> result = null;
        try {
            result = iExchange.goodslist(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
