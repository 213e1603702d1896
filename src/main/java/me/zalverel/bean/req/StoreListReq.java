package me.zalverel.bean.req;

/**
 * The store's goods centre.
 */
public class StoreListReq {
}
