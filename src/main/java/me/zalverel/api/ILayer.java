/*
 * Declares one call that takes a UserReq and returns the reply as a map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;

interface ILayer {
    public HashMap<String, Object> noob(UserReq req);
}
