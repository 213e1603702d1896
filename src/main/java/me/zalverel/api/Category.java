/*
 * Wraps the remote "Category" service in a lazily created singleton that holds a proxy built from
 * the shared Hprose client. Both methods call the service with no arguments and return its raw
 * result map. If the call throws, they print the exception and return null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.utils.HproseHttpClientUtils;

public class Category {

    private static final String TAG = "Category";
    private HproseClient client;
    private ICategory iCategory;
    private static Category instance;

    private Category() {
        client = HproseHttpClientUtils.getInstance();
        iCategory = client.useService(ICategory.class, "Category");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized Category getInstance() {
        if (instance == null) {
            instance = new Category();
        }
        return instance;
    }

    public HashMap<String, Object> recommend() {
        HashMap<String, Object> result = null;
        try {
            result = iCategory.recommend();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取板块
     */
    public HashMap<String, Object> indexList() {
        HashMap<String, Object> result = null;
        try {
            result = iCategory.indexList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
