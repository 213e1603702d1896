package me.zalverel.bean.req;

/**
 * One store order of the user.
 */
public class MyOrderDetailReq extends UserReq {

    public String orderId;

    public MyOrderDetailReq(String orderId) {
        this.orderId = orderId;
    }
}
