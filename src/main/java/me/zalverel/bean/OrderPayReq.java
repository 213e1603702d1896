package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * Starts a payment of the user: what is bought (type 3 store order, id), how (payType) and the
 * order.
 */
public class OrderPayReq extends UserReq {

    public int type;
    public int id;
    public int payType;
    public String orderSn;

    public OrderPayReq(int type, int id, int payType, String orderSn) {
        this.type = type;
        this.id = id;
        this.payType = payType;
        this.orderSn = orderSn;
    }
}
