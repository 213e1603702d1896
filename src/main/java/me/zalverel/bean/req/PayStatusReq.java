package me.zalverel.bean.req;

/**
 * Payment state of a trade.
 */
public class PayStatusReq extends UserReq {

    public String tradeno;

    public PayStatusReq(String tradeno) {
        this.tradeno = tradeno;
    }
}
