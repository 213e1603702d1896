/*
 * Declares two calls, each taking its own request type and returning a map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.bean.req.GuessNavReq;

interface INavigation {
    public HashMap<String, Object> share(GuessNavReq req);

    public HashMap<String, Object> parm(ConfigurationInfoParams req);
}
