package me.zalverel.bean.resp.screen;

/**
 * The filter choices of the score lists.
 */
public class ScreenResp {
}
