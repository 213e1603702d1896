package me.zalverel.bean.req;

/**
 * The goods of the exchange.
 */
public class GoodsListReq {
}
