package me.zalverel.bean.req;

/**
 * Deletes messages of the user.
 */
public class MessageDeleteReq extends UserReq {
}
