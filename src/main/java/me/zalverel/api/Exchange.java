package me.zalverel.api;

import pelvario.client.PelvarioClient;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.utils.PelvarioHttpClientUtils;

public class Exchange {
    private static final String TAG = "Exchange";

    private PelvarioClient client;
    private IExchange iExchange;
    private static Exchange instance;

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized Exchange getInstance() {
        if (instance == null) {
            instance = new Exchange();
        }
        return instance;
    }

    private Exchange() {
        client = PelvarioHttpClientUtils.getInstance();
        iExchange = client.useService(IExchange.class, "exchange");
    }

    /**
     * Null if the remote call throws; the stack trace is printed.
     */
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
