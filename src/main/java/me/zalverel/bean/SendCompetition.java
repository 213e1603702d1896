package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * A comment of the user on a match.
 */
public class SendCompetition extends UserReq {
}
