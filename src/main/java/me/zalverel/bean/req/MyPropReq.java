package me.zalverel.bean.req;

/**
 * The user's props.
 */
public class MyPropReq extends UserReq {
}
