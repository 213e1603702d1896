/*
 * Exposes the remote "ad" service through a lazily created singleton proxy built on the shared
 * Hprose client. getAd turns the raw response map into BannerInfoDB objects tagged with the
 * request's pid. It posts them on the default EventBus and falls back to the local list for that
 * pid when the network gives nothing usable. getAdList and getad return the raw maps, or null when
 * the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.LauncherBean;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Banner接口
 */
public class BannerApi {
    private static BannerApi instance;

    private HproseClient client;
    private IBanner iBanner;

    public static synchronized BannerApi getInstance() {
        if (instance == null) {
            instance = new BannerApi();
        }
        return instance;
    }

    private BannerApi() {
        client = HproseHttpClientUtils.getInstance();
        iBanner = client.useService(IBanner.class, "ad");

    }

    /**
     * 先读取网络数据并储存到数据库后返回；网络数据为空或出错时读取本地数据库
     */
    public List<BannerInfoDB> getAd(BannerReq reqData) {
        try {
            List<BannerInfoDB> listData = null;
            HashMap<String, Object> data = iBanner.getlist(reqData);
            // An empty or missing response is handled like a failed call and served from the local
            // list for reqData's pid.
            if (data == null || data.size() == 0) {
                return BannerInfoDB.getDBList(HciApplication.getContext(), reqData.getPid());
            }
            JSONObject json = new JSONObject(data);
            boolean status = json.getBoolean("status");
            // A false status returns null. The empty-response, parse-failure and exception paths
            // return the local list instead.
            if (!status) {
                return null;
            }
            listData = GsonImpl.get().toList(json.getString("data"), BannerInfoDB.class);
            if (listData == null) {
                return BannerInfoDB.getDBList(HciApplication.getContext(), reqData.getPid());
            }
            // Tags each item with the request's pid, the same key passed to getDBList in the
            // fallback paths.
            for (BannerInfoDB temp : listData) {
                temp.setKeyId(reqData.getPid());
            }
            // Hands the list to the default EventBus with code 1 rather than writing it here.
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<BannerInfoDB>(1, listData));
            return listData;
        } catch (Exception e) {
            // Any exception lands here and reads the local list, including the JSONException from
            // a missing "status" or "data" key.
            return BannerInfoDB.getDBList(HciApplication.getContext(), reqData.getPid());
        }
    }


    public HashMap<String, Object> getAdList(BannerReq reqData) {
        HashMap<String, Object> result = null;
        try {
            result = iBanner.getlist(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取开屏广告
     */
    public HashMap<String, Object> getad(LauncherBean reqData) {
        HashMap<String, Object> result = null;
        try {
            result = iBanner.getad(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
