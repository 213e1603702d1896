package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * Request of the old task service (receive/fulfil): the logged-in user only.
 */
public class TaskUserBaseReq extends UserReq {
}
