package me.zalverel.bean.req;

/**
 * A list of matches.
 */
public class MatchListReq {
}
