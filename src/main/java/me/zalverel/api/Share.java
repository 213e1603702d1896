/*
 * Fetches share content from the remote "share" service and returns its data field as text when
 * the reply's status is true, otherwise null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;
import me.zalverel.utils.HproseHttpClientUtils;

public class Share {

    private static final String TAG = "Share";
    private static Share instance;
    private HproseClient client;
    private Ishare ishare;

    public static synchronized Share getInstance() {
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    private Share() {
        client = HproseHttpClientUtils.getInstance();
        ishare = client.useService(Ishare.class, "share");
    }

    public String list(ShareReq shareReq) {
        try {
            HashMap map = ishare.list(shareReq);
            // A missing status or data key throws during unboxing or toString, and the catch turns
            // that into null, the same result as a false status.
            if ((boolean) map.get("status")) {
                return map.get("data").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
