package me.zalverel.bean.req;

/**
 * The schemes the user bought.
 */
public class MySchemeReq extends UserReq {
}
