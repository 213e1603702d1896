package me.zalverel.bean.resp;

import me.zalverel.bean.req.UserReq;

/**
 * The user's message counts for a message type.
 */
public class MsgListParams {

    public UserReq ctx;
    public String type;

    public MsgListParams(UserReq ctx, String type) {
        this.ctx = ctx;
        this.type = type;
    }
}
