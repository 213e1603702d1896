package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * One page of the user's task list (task service).
 */
public class BaseListReq_s extends UserReq {
}
