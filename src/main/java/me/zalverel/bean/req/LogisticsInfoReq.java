package me.zalverel.bean.req;

/**
 * Shipping progress of a store order.
 */
public class LogisticsInfoReq extends UserReq {

    public String orderId;

    public LogisticsInfoReq(String orderId) {
        this.orderId = orderId;
    }
}
