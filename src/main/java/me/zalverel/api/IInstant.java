/*
 * Declares six calls, each returning a string-keyed map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ScreenReq;

interface IInstant {
    /**
     * The first four calls share the InstantDetailReq type.
     */
    public HashMap<String, Object> instant(InstantDetailReq req);

    public HashMap<String, Object> schedule(InstantDetailReq req);

    public HashMap<String, Object> result(InstantDetailReq req);

    public HashMap<String, Object> attention(InstantDetailReq req);

    public HashMap<String, Object> operateAttention(AddAttentionParam req);

    public HashMap<String, Object> area(ScreenReq req);
}
