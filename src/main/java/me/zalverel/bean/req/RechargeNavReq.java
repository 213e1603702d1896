package me.zalverel.bean.req;

/**
 * The recharge choices for the user.
 */
public class RechargeNavReq extends UserReq {
}
