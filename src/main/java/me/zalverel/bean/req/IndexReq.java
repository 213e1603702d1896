package me.zalverel.bean.req;

/**
 * The footer categories of the home page.
 */
public class IndexReq {
}
