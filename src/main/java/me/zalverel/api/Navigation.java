/*
 * Forwards share and configuration-parameter requests to the remote navigation service through one
 * lazily created singleton proxy. Each method returns the raw response map, or null when the call
 * throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.utils.HproseHttpClientUtils;

public class Navigation {

    private HproseClient client;
    private INavigation iNav;
    private static Navigation instance;
    private static final String TAG = "Navigation";
    /**
     * Binds the INavigation proxy once; share and parm both use it.
     */
    private Navigation() {
        client = HproseHttpClientUtils.getInstance();
        iNav = client.useService(INavigation.class, "navigation");
    }

    public static synchronized Navigation getInstance() {
        if (instance == null) {
            instance = new Navigation();
        }
        return instance;
    }


    /**
     * share接口
     */
    public HashMap<String, Object> share(GuessNavReq guessNavReq) {
        try {
            // The map is returned without checks, so callers read its status and data themselves.
            return iNav.share(guessNavReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * parm接口 获取配置参数
     */
    public HashMap<String, Object> parm(ConfigurationInfoParams configurationInfoParams) {
        try {
            // Same pass-through pattern, with a ConfigurationInfoParams request.
            return iNav.parm(configurationInfoParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
