/*
 * Fetches top and bottom category data from the remote "index" service through a lazily created
 * singleton bound to the shared Hprose client. Each method returns the raw reply map, or null
 * after printing the stack trace if the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.IndexReq;
import me.zalverel.utils.HproseHttpClientUtils;

/**
 * <h2>首页分类</h2>
 */
public class Index {
    private static final String TAG = "Index";
    private static Index instance;

    public static synchronized Index getInstance() {
        if (instance == null) {
            instance = new Index();
        }
        return instance;
    }

    private Index() {
        client = HproseHttpClientUtils.getInstance();
        iIndex = client.useService(IIndex.class, "index");
    }

    private HproseClient client = null;
    private IIndex iIndex = null;

    /**
     * 底部分类
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> footercate(IndexReq req) {
        try {
            return iIndex.footercate(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 顶部分类
     *
     * @return
     */
    public HashMap<String, Object> topcate() {
        // Unlike footercate, the remote topcate call takes no request object.
        try {
            return iIndex.topcate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
