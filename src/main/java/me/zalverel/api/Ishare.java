/*
 * Declares one call, list, that takes a ShareReq and returns a map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;

interface Ishare {
    public HashMap<String, Object> list(ShareReq req);
}
