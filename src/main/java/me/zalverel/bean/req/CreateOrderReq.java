package me.zalverel.bean.req;

/**
 * Creates a store order of the user.
 */
public class CreateOrderReq extends UserReq {
}
