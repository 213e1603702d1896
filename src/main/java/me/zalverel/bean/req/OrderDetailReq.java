package me.zalverel.bean.req;

/**
 * One goods order of the user (store).
 */
public class OrderDetailReq extends UserReq {
}
