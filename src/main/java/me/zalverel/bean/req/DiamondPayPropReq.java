package me.zalverel.bean.req;

/**
 * Buys a prop with the user's diamonds.
 */
public class DiamondPayPropReq extends UserReq {
}
