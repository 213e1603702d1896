/*
 * Requests the new-user coin reward from the remote Layer service through a lazily created
 * singleton proxy, and unwraps the reply so callers get only its data map, or null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.HproseHttpClientUtils;

/**
 * 小白引导领取金币
 */

public class Layer {
    private HproseClient client;
    private ILayer layer;
    private static Layer instance;
    private static final String TAG = "Layer";

    public static synchronized Layer getInstance() {
        if (instance == null) {
            instance = new Layer();
        }
        return instance;
    }

    private Layer() {
        client = HproseHttpClientUtils.getInstance();
        layer = client.useService(ILayer.class, "Layer");
    }


    /*
    小白领取金币
    */
    public HashMap<String, Object> Noob(UserReq userReq) {

        try {
            HashMap<String, Object> map = layer.noob(userReq);
            // A missing map or a missing status key means no usable reply, so null is returned.
            if (map == null || !map.containsKey("status")) {
                return null;
            }

            // The unboxing cast throws if status is null or not a Boolean; the catch below turns
            // that into null too.
            boolean status = (Boolean) map.get("status");

            if (!status) {
                return null;
            }

            // Reached only when status is true; data must be a HashMap or the cast throws and null
            // is returned.
            return (HashMap<String, Object>) map.get("data");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
