package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * The user's guess orders.
 */
public class GuessOrderListReq extends UserReq {
}
