package me.zalverel.bean.req;

/**
 * The confirm step of a store order of the user.
 */
public class OrderConfirmReq extends UserReq {
}
