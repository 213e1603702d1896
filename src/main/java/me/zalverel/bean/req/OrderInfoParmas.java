package me.zalverel.bean.req;

/**
 * One in-play guess order of the user.
 */
public class OrderInfoParmas extends BaseParams {

    public UserReq ctx;
    public String orderSn;

    public OrderInfoParmas(UserReq ctx, String orderSn) {
        this.ctx = ctx;
        this.orderSn = orderSn;
    }
}
