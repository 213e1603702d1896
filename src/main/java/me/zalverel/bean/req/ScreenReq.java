package me.zalverel.bean.req;

/**
 * The filter choices of the score lists.
 */
public class ScreenReq {
}
