package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * Request of the app configuration calls (version, user, module): the logged-in user.
 */
public class AppConfigReq extends UserReq {
}
