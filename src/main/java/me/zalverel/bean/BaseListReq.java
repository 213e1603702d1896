package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * A paged request of the logged-in user.
 */
public class BaseListReq extends UserReq {

    public int page;
    public int pageSize;

    public BaseListReq(String uid, String token, int page, int pageSize) {
        super(uid, token);
        this.page = page;
        this.pageSize = pageSize;
    }
}
