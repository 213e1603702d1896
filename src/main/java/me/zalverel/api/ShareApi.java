/*
 * Calls the List method of a "Share" service through a client of its own, created from
 * Constant.BASE_API and passed through HproseHttpClientUtils.register, rather than through the
 * shared instance.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;
import me.zalverel.utils.Constant;
import me.zalverel.utils.HproseHttpClientUtils;

public class ShareApi {
    private static ShareApi instance;
    private HproseClient client;
    private IShareApi shareApi;

    public static synchronized ShareApi getInstance() {
        if (instance == null) {
            instance = new ShareApi();
        }
        return instance;
    }

    private ShareApi() {
        try {
            // If client creation throws, both fields stay null; list then fails on the null proxy
            // and returns null.
            client = HproseHttpClientUtils.register(HproseClient.create(Constant.BASE_API));
            shareApi = client.useService(IShareApi.class, "Share");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, Object> list(ShareReq shareReq) {
        try {
            // Any exception, remote or local, yields null.
            return shareApi.List(shareReq);
        } catch (Exception e) {
            return null;
        }
    }
}
