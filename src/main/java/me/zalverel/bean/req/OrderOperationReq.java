package me.zalverel.bean.req;

/**
 * An action on a store order (4 confirms receipt).
 */
public class OrderOperationReq extends UserReq {

    public int orderId;
    public int action;

    public OrderOperationReq(int orderId, int action) {
        this.orderId = orderId;
        this.action = action;
    }

    public int getOrderid() {
        return orderId;
    }
}
