package me.zalverel.bean.req;

/**
 * All matches of the guess lists.
 */
public class AllMatchReq {
}
