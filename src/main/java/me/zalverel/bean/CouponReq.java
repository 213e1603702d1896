package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * The user's coupons, one page: status picks the list.
 */
public class CouponReq extends UserReq {

    public int page;
    public int pageSize;
    public int status;

    public CouponReq(int page, int pageSize, int status) {
        this.page = page;
        this.pageSize = pageSize;
        this.status = status;
    }
}
