/*
 * Declares one call, List, that takes a ShareReq and returns a map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;

interface IShareApi {
    public HashMap<String, Object> List(ShareReq req);
}
