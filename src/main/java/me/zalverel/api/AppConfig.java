/*
 * Wraps the remote service named "appConfig" in a lazily created singleton. The constructor takes
 * the shared Hprose client and builds an IAppConfig proxy from it. Each public method sends a
 * fresh, empty AppConfigReq and returns the raw result map. Any exception is printed and turns
 * into a null result, so callers must check for null.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.AppConfigReq;
import me.zalverel.utils.HproseHttpClientUtils;

public class AppConfig {
    private static AppConfig instance;

    private HproseClient client;
    private IAppConfig appConfig;

    /**
     * Synchronized so that concurrent first calls create only one instance and one service proxy.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        client = HproseHttpClientUtils.getInstance();
        appConfig = client.useService(IAppConfig.class, "appConfig");
    }

    /**
     * Returns null both when the call throws and when the service itself returns null.
     */
    public HashMap<String, Object> module() {
        HashMap<String, Object> result = null;
        try {
            result = appConfig.module(new AppConfigReq());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<String, Object> user() {
        HashMap<String, Object> result = null;
        try {
            result = appConfig.user(new AppConfigReq());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<String, Object> version() {
        HashMap<String, Object> result = null;
        try {
           result = appConfig.version(new AppConfigReq());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
