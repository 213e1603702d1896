package me.zalverel.bean.resp;

/**
 * Reply of creating a store order.
 */
public class CreateOrderResp {
}
