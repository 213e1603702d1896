package me.zalverel.bean.req;

/**
 * Payment methods for a purpose (3 store order).
 */
public class PayWayReq extends UserReq {

    public int type;

    public PayWayReq(int type) {
        this.type = type;
    }
}
