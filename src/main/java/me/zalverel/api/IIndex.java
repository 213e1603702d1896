/*
 * Declares two calls that return the reply as a map; topcate takes no request.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.IndexReq;

interface IIndex {
    public HashMap<String, Object> footercate(IndexReq req);

    public HashMap<String, Object> topcate();
}
