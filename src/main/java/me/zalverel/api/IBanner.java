/*
 * Declares two calls that each take a request bean and return the reply as a string-keyed map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.LauncherBean;

interface IBanner {
    public HashMap<String, Object> getlist(BannerReq req);

    public HashMap<String, Object> getad(LauncherBean req);
}
